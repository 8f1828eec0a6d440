/*
 * A Parcelable id-name pair plus a mutable selected flag, which the constructor does not take.
 * writeToParcel and CREATOR must move the same three values in the same order (id, name,
 * selected), or unparcelled items come back scrambled.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named item of a list (a tag, a faculty, a subject, ...), which the user may tick.
 */
public class NameId implements Parcelable {
    private int id;
    private String name;
    private boolean selected;

    public NameId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // selected travels as an int: true writes 1 and false writes 0, and the reader treats only
        // 1 as true.
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<NameId> CREATOR = new Creator<NameId>() {
        @Override
        public NameId createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readInt runs before readString, which
            // matches the write order.
            NameId nameId = new NameId(in.readInt(), in.readString());
            nameId.selected = in.readInt() == 1;
            return nameId;
        }

        @Override
        public NameId[] newArray(int size) {
            return new NameId[size];
        }
    };
}
