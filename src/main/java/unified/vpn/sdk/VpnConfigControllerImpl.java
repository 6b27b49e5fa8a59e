/*
 * Reads the VPN service config from a content provider on an executor and compares it with the
 * config last delivered. It then tells the registered listener which parts changed, inflating the
 * classes the config names. registerChangeListener stores the listener and starts the first read,
 * and each signal from ConfigControllerChangeListener starts another read. Delivery goes through a
 * synchronized method that drops results meant for a listener that is no longer registered. That
 * method records the config only after inflation succeeds. If inflation fails on a normal read,
 * the provider is reset to its default config and read once more with errors rethrown.
 */
package unified.vpn.sdk;

import a3.ClassInflateException;
import a3.ClassInflator;
import a3.ClassSpec;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;

import bolts.Task;

import java.util.concurrent.Executor;

class VpnConfigControllerImpl implements VpnConfigController {

    private static final Logger LOGGER = Logger.create("VpnConfigController");

    /**
     * Current listener, or null when none is registered; queued reads compare against it by
     * identity before delivering.
     */
    private VpnConfigChangeListener vpnConfigChangeListener;

    private final Context context;
    private final Executor executor;
    /**
     * Last config delivered to the listener without error. Null makes the next delivery count as
     * entirely new, so every part is inflated and reported.
     */
    private VpnServiceConfig vpnConfig;

    public VpnConfigControllerImpl(
            @NonNull final Context context,
            @NonNull final ConfigControllerChangeListener changeListener,
            @NonNull final Executor executor) {
        this.context = context;
        this.executor = executor;
        // Each change signal rereads the provider, but only while a listener is registered.
        changeListener.listen(
                () -> reloadVpnConfig()
        );
    }

    private void reloadVpnConfig() {
        // Reads the unsynchronized field once, so the null check and the call see the same
        // listener even if unregister runs meanwhile.
        final VpnConfigChangeListener listener = vpnConfigChangeListener;
        if (listener != null) {
            readCurrentVpnConfigAndNotifyListener(listener, false);
        }
    }

    /**
     * The reset task's outcome is ignored. The reread uses rethrowOnError true, so a second
     * inflation failure is not retried.
     */
    private Task readAndNotifyVpnConfigChanged(final VpnConfigChangeListener listener, Task task) {
        return readCurrentVpnConfigAndNotifyListener(listener, true);
    }

    private VpnServiceConfig readVpnConfigFromProvider() {
        final Uri uri = VpnConfigProvider.getContentProviderUri(context);
        final Bundle bundle = context.getContentResolver().call(uri, "get_vpn_config", null, null);
        // Throws if the provider returns no bundle.
        ObjectsCompat.requireNonNull(bundle);
        // The bundle needs this class's loader to unparcel VpnServiceConfig.
        bundle.setClassLoader(getClass().getClassLoader());
        return (VpnServiceConfig) bundle.getParcelable("vpn_config");
    }

    private CaptivePortalChecker inflateCaptivePortalChecker(@NonNull final VpnServiceConfig config) {
        final ClassSpec ref = config.getCaptivePortalStringClz();
        if (ref == null) {
            // With no class named, the checker completes immediately, which in effect skips
            // captive-portal checking.
            return (context, router, notify, connectionParams) -> notify.complete();
        } else {
            return ClassInflator.INSTANCE.inflate(ref);
        }
    }

    private static NetworkProbeFactory inflateNetworkProbeFactory(@NonNull final VpnServiceConfig config) {
        final ClassSpec networkProbeFactoryClassSpec = config.getNetworkProbeFactoryClassSpec();
        // Falls back to DefaultNetworkProbeFactory when the config names no probe factory class.
        return networkProbeFactoryClassSpec != null ? ClassInflator.INSTANCE.inflate(networkProbeFactoryClassSpec) : new DefaultNetworkProbeFactory();
    }

    private static TransportFactory inflateVpnTransportFactory(@NonNull final VpnServiceConfig config) {
        return ClassInflator.INSTANCE.inflate(config.getTransportStringClz());
    }

    private void notifyVpnConfigChanged(
            final VpnConfigChangeListener listener,
            final VpnServiceConfig newVpnConfig,
            final VpnServiceConfig oldVpnConfig) {
        CaptivePortalChecker captivePortalChecker;
        NetworkProbeFactory networkProbeFactory = null;
        TransportFactory transportFactory = null;

        // The transport and probe factories are inflated together whenever either spec changes,
        // because the listener receives them as a pair.
        if (oldVpnConfig == null
                || !ObjectsCompat.equals(
                oldVpnConfig.getTransportStringClz(),
                newVpnConfig
                        .getTransportStringClz())
                || !ObjectsCompat.equals(
                oldVpnConfig.getNetworkProbeFactoryClassSpec(),
                newVpnConfig
                        .getNetworkProbeFactoryClassSpec())) {
            transportFactory = inflateVpnTransportFactory(newVpnConfig);
            networkProbeFactory = inflateNetworkProbeFactory(newVpnConfig);
        }
        if (oldVpnConfig == null
                || !ObjectsCompat.equals(
                oldVpnConfig.getCaptivePortalStringClz(),
                newVpnConfig
                        .getCaptivePortalStringClz())) {
            // A null checker means the spec is unchanged, and it suppresses onCaptivePortalChanged
            // below.
            captivePortalChecker = inflateCaptivePortalChecker(newVpnConfig);
        } else {
            captivePortalChecker = null;
        }
        ReconnectSettings reconnectSettings = null;

        // For example, if a reload changes only the reconnect settings, only
        // onReconnectionSettingChanged fires; on the first delivery, when the old config is null,
        // all three callbacks fire.
        if (oldVpnConfig == null
                || !ObjectsCompat.equals(oldVpnConfig.getReconnectSettings(), newVpnConfig.getReconnectSettings())) {
            reconnectSettings = newVpnConfig.getReconnectSettings();
            reconnectSettings.inflateExceptionHandlers();
        }
        // Every inflation step above runs before the first callback, so a failed inflation leaves
        // the listener with no callbacks at all.
        if (reconnectSettings != null) {
            listener.onReconnectionSettingChanged(reconnectSettings);
        }
        if (transportFactory != null && networkProbeFactory != null) {
            listener.onVpnTransportChanged(transportFactory, networkProbeFactory);
        }
        if (captivePortalChecker != null) {
            listener.onCaptivePortalChanged(captivePortalChecker);
        }
    }

    private synchronized void notifyVpnConfigChanged(VpnConfigChangeListener listener, VpnServiceConfig vpnServiceConfig, boolean
      rethrowOnError) {
        // A read queued for a listener that was unregistered or replaced since is dropped.
        if (listener != vpnConfigChangeListener) {
            return;
        }
        try {
            notifyVpnConfigChanged(listener, vpnServiceConfig, vpnConfig);
            // The baseline advances only after notification succeeds, so a failed delivery is
            // compared again in full against the old config.
            vpnConfig = vpnServiceConfig;
        } catch (ClassInflateException e) {
            LOGGER.error(e);
            if (rethrowOnError) {
                throw new RuntimeException(e);
            } else {
                // Restores the provider's default config off this thread, then rereads and
                // notifies the same listener.
                resetCurrentVpnConfig().continueWithTask(task -> readAndNotifyVpnConfigChanged(listener, task));
            }
        }
    }

    private Task<VpnServiceConfig> readCurrentVpnConfig() {
        // The provider query runs on the executor, not on the caller's thread.
        return Task.call(() -> readVpnConfigFromProvider(), executor, null);
    }

    private Task<Void> readCurrentVpnConfigAndNotifyListener(final VpnConfigChangeListener listener, boolean rethrowOnError) {
        return readCurrentVpnConfig().continueWith((task) -> {
            VpnServiceConfig vpnServiceConfig = task.getResult();
            // A missing parcelable falls back to the default config, so the listener still gets a
            // full config.
            if (vpnServiceConfig == null) {
                vpnServiceConfig = VpnConfigProvider.getDefaultVpnConfig(context);
            }
            VpnConfigControllerImpl.this.notifyVpnConfigChanged(listener, vpnServiceConfig, rethrowOnError);
            return null;
        }, executor, null);
    }

    private Task<Void> resetCurrentVpnConfig() {
        return Task.call(
            () -> {
                final Uri uri = VpnConfigProvider.getContentProviderUri(context);
                context.getContentResolver().call(uri, "reset_to_default_vpn_config", null, null);
                return null;
            },
            executor, null);
    }

    @Override
    public synchronized void registerChangeListener(VpnConfigChangeListener listener) {
        // vpnConfig is not cleared here, so a listener registered without an unregister in between
        // hears only about parts that differ from what was last delivered.
        vpnConfigChangeListener = listener;
        readCurrentVpnConfigAndNotifyListener(listener, false);
    }

    @Override
    public synchronized void unregisterChangeListener() {
        try {
            vpnConfigChangeListener = null;
            // Clearing the baseline makes the next registration receive every part afresh.
            vpnConfig = null;
        } catch (Throwable th) {
            LOGGER.warning(th);
        }
    }
}
