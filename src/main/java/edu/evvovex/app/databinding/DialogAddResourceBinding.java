/*
 * Holds the header, the two option rows and the cancel text of the add-resource dialog's layout,
 * each looked up once by id when the binding is built.
 */
package edu.evvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import co.april2019.tec.R;

/** The views of dialog_add_resource, as view binding generates them. */
public final class DialogAddResourceBinding implements ViewBinding {
    private final View rootView;
    public final TextView llHeader;
    public final TextView tvOption1;
    public final TextView tvOption2;
    public final TextView tvCancel;

    private DialogAddResourceBinding(View root) {
        rootView = root;
        llHeader = root.findViewById(R.id.ll_header);
        tvOption1 = root.findViewById(R.id.tv_option1);
        tvOption2 = root.findViewById(R.id.tv_option2);
        tvCancel = root.findViewById(R.id.tv_cancel);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogAddResourceBinding inflate(LayoutInflater inflater) {
        // With no parent given, the layout's own root layout attributes are not applied, and the
        // caller places the root view wherever the dialog needs it.
        return new DialogAddResourceBinding(inflater.inflate(R.layout.dialog_add_resource, null, false));
    }
}
