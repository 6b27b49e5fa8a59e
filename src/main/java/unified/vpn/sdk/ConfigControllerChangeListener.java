/*
 * Registers a ContentObserver on the config provider's URI and its descendant URIs, and runs the
 * given action on every change notification. The observer gets a null Handler, so onChange runs on
 * whatever thread delivers the notification, not a chosen one.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.database.ContentObserver;

/**
 * Runs the given action whenever the config provider's URI is notified.
 */
public class ConfigControllerChangeListener {
    private final Context context;

    public ConfigControllerChangeListener(Context context) {
        this.context = context;
    }

    public void listen(Runnable onChange) {
        context.getContentResolver().registerContentObserver(VpnConfigProvider.getContentProviderUri(context), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        onChange.run();
                    }
                });
    }
}
