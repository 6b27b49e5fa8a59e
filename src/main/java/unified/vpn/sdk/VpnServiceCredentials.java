/*
 * Holds one start's config source, carrier id, app policy and custom bundle in final fields. It is
 * parcelable so it can travel in binder calls, and the service keeps the last one for reconnects
 * and config updates.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a start was given; the transport reads the country from the bundle.
 */
public class VpnServiceCredentials implements Parcelable {
    public static final Creator<VpnServiceCredentials> CREATOR = new Creator<VpnServiceCredentials>() {
        @Override
        public VpnServiceCredentials createFromParcel(Parcel in) {
            // The reads mirror writeToParcel: two strings, then the policy, then the bundle. The
            // class loaders let the policy and any custom parcelables in the bundle be resolved.
            return new VpnServiceCredentials(in.readString(), in.readString(),
                    in.readParcelable(AppPolicy.class.getClassLoader()), in.readBundle(VpnServiceCredentials.class.getClassLoader()));
        }

        @Override
        public VpnServiceCredentials[] newArray(int size) {
            return new VpnServiceCredentials[size];
        }
    };

    private final String configSource;
    private final String carrierId;
    private final AppPolicy appPolicy;
    private final Bundle customParams;

    public VpnServiceCredentials(String configSource, String carrierId, AppPolicy appPolicy, Bundle customParams) {
        this.configSource = configSource;
        this.carrierId = carrierId;
        this.appPolicy = appPolicy;
        this.customParams = customParams;
    }

    public String getConfigSource() {
        return configSource;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public AppPolicy getAppPolicy() {
        return appPolicy;
    }

    public Bundle getCustomParams() {
        return customParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configSource);
        dest.writeString(carrierId);
        dest.writeParcelable(appPolicy, flags);
        dest.writeBundle(customParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
