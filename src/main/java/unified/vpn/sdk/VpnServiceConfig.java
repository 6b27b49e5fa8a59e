package unified.vpn.sdk;

import a3.c_2;

import android.os.Parcel;
import android.os.Parcelable;

public class VpnServiceConfig implements Parcelable {
    public static final Creator<VpnServiceConfig> CREATOR = new Creator<VpnServiceConfig>() {
        @Override
        public VpnServiceConfig createFromParcel(Parcel in) {
            ClassLoader loader = VpnServiceConfig.class.getClassLoader();
            return new VpnServiceConfig(in.readParcelable(loader), in.readParcelable(loader),
                    in.readParcelable(loader), in.readParcelable(loader));
        }

        @Override
        public VpnServiceConfig[] newArray(int size) {
            return new VpnServiceConfig[size];
        }
    };

    private final c_2 transportStringClz;
    private final c_2 networkProbeFactoryClassSpec;
    private final c_2 captivePortalStringClz;
    private final ReconnectSettings reconnectSettings;

    /**
     * The probe factory and captive portal specs may be null: the defaults are used.
     */
    public VpnServiceConfig(c_2 transportStringClz, c_2 networkProbeFactoryClassSpec,
                            c_2 captivePortalStringClz, ReconnectSettings reconnectSettings) {
        this.transportStringClz = transportStringClz;
        this.networkProbeFactoryClassSpec = networkProbeFactoryClassSpec;
        this.captivePortalStringClz = captivePortalStringClz;
        this.reconnectSettings = reconnectSettings;
    }

    public c_2 getTransportStringClz() {
        return transportStringClz;
    }

    public c_2 getNetworkProbeFactoryClassSpec() {
        return networkProbeFactoryClassSpec;
    }

    public c_2 getCaptivePortalStringClz() {
        return captivePortalStringClz;
    }

    public ReconnectSettings getReconnectSettings() {
        return reconnectSettings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(transportStringClz, flags);
        dest.writeParcelable(networkProbeFactoryClassSpec, flags);
        dest.writeParcelable(captivePortalStringClz, flags);
        dest.writeParcelable(reconnectSettings, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
