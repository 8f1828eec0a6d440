/*
 * Holds a permission key and an int status, both final, and lets Android pass them between
 * components as a Parcelable. writeToParcel writes the key and then the status, and CREATOR builds
 * a new instance by reading them back in that same order.
 */
package co.valmera.app.data.model.videostore.overview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One thing a reseller of a shared course may do (key), and whether they may (status 1) or not.
 */
public class ResellPermissionModel implements Parcelable {
    private final String key;
    private final int status;

    public ResellPermissionModel(String key, int status) {
        this.key = key;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with createFromParcel, string first and then int, or the key and
        // status are read back from the wrong slots.
        dest.writeString(key);
        dest.writeInt(status);
    }

    public static final Creator<ResellPermissionModel> CREATOR = new Creator<ResellPermissionModel>() {
        @Override
        public ResellPermissionModel createFromParcel(Parcel in) {
            return new ResellPermissionModel(in.readString(), in.readInt());
        }

        @Override
        public ResellPermissionModel[] newArray(int size) {
            return new ResellPermissionModel[size];
        }
    };
}
