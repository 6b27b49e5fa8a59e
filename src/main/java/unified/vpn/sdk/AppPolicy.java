/*
 * Stateless Parcelable: nothing is written and nothing is read. An instance crosses the service
 * boundary as an empty entry and arrives as a fresh, equivalent object.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which apps the tunnel carries; this SDK part routes all of them.
 */
public class AppPolicy implements Parcelable {
    public static final Creator<AppPolicy> CREATOR = new Creator<AppPolicy>() {
        @Override
        public AppPolicy createFromParcel(Parcel in) {
            return new AppPolicy();
        }

        @Override
        public AppPolicy[] newArray(int size) {
            return new AppPolicy[size];
        }
    };

    public static AppPolicy forAll() {
        return new AppPolicy();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
