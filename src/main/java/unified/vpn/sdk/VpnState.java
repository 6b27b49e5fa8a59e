/*
 * Connection states, parcelled by ordinal, so CONNECTED is written as 3. Reordering the constants
 * changes what a sent or stored number means.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public enum VpnState implements Parcelable {
    DISCONNECTED, WAIT, AUTH, CONNECTED, RECONNECTING, NONETWORK;

    public static final Creator<VpnState> CREATOR = new Creator<VpnState>() {
        @Override
        public VpnState createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public VpnState[] newArray(int size) {
            return new VpnState[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
