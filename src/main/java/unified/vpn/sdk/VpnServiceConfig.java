/*
 * A parcelable set of the class specs for the transport, network probe factory and captive portal,
 * plus the reconnect settings. VpnConfigProvider returns it inside a Bundle.
 */
package unified.vpn.sdk;

import a3.ClassSpec;

import android.os.Parcel;
import android.os.Parcelable;

public class VpnServiceConfig implements Parcelable {
    public static final Creator<VpnServiceConfig> CREATOR = new Creator<VpnServiceConfig>() {
        @Override
        public VpnServiceConfig createFromParcel(Parcel in) {
            // This class's loader is given so readParcelable can find ClassSpec and
            // ReconnectSettings when unparceling.
            ClassLoader loader = VpnServiceConfig.class.getClassLoader();
            // The four reads follow the writeToParcel order; changing the order on either side
            // would hand values to the wrong constructor parameters.
            return new VpnServiceConfig(in.readParcelable(loader), in.readParcelable(loader),
                    in.readParcelable(loader), in.readParcelable(loader));
        }

        @Override
        public VpnServiceConfig[] newArray(int size) {
            return new VpnServiceConfig[size];
        }
    };

    private final ClassSpec transportStringClz;
    private final ClassSpec networkProbeFactoryClassSpec;
    private final ClassSpec captivePortalStringClz;
    private final ReconnectSettings reconnectSettings;

    /**
     * The probe factory and captive portal specs may be null: the defaults are used.
     */
    public VpnServiceConfig(ClassSpec transportStringClz, ClassSpec networkProbeFactoryClassSpec,
                            ClassSpec captivePortalStringClz, ReconnectSettings reconnectSettings) {
        this.transportStringClz = transportStringClz;
        this.networkProbeFactoryClassSpec = networkProbeFactoryClassSpec;
        this.captivePortalStringClz = captivePortalStringClz;
        this.reconnectSettings = reconnectSettings;
    }

    public ClassSpec getTransportStringClz() {
        return transportStringClz;
    }

    public ClassSpec getNetworkProbeFactoryClassSpec() {
        return networkProbeFactoryClassSpec;
    }

    public ClassSpec getCaptivePortalStringClz() {
        return captivePortalStringClz;
    }

    public ReconnectSettings getReconnectSettings() {
        return reconnectSettings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null specs are written as null markers and read back as null, so the optional specs stay
        // optional across a parcel.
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
