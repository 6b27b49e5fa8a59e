/*
 * Parcelable pair of protocol and country strings sent across the service boundary; only the
 * country is exposed by a getter.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionStatus implements Parcelable {
    public static final Creator<ConnectionStatus> CREATOR = new Creator<ConnectionStatus>() {
        @Override
        public ConnectionStatus createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes, protocol then country; swapping either side
            // would swap the two fields.
            return new ConnectionStatus(in.readString(), in.readString());
        }

        @Override
        public ConnectionStatus[] newArray(int size) {
            return new ConnectionStatus[size];
        }
    };

    private final String protocol;
    private final String country;

    public ConnectionStatus(String protocol, String country) {
        this.protocol = protocol;
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(protocol);
        dest.writeString(country);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
