/*
 * Serves the VPN config to other components through ContentProvider.call. "get_vpn_config" parses
 * the current "vpn_config" preferences into a parcelable VpnServiceConfig.
 * "reset_to_default_vpn_config" clears those preferences and notifies observers of the provider's
 * uri. The query, insert, update and delete entry points hold no data and do nothing.
 */
package unified.vpn.sdk;

import a3.ClassSpec;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves the service's config. The config is the default one, with each class name that the
 * "vpn_config" preferences hold (keys transport, network_probe_factory, captive_portal and the
 * comma-separated exception_handlers) put in its place.
 */
public class VpnConfigProvider extends ContentProvider {
    private static final String PREFERENCES = "vpn_config";
    private static final String DEFAULT_TRANSPORT = "unified.vpn.sdk.TunTransportFactory";
    private static final String DEFAULT_EXCEPTION_HANDLERS = TransportErrorHandler.class.getName();

    public static Uri getContentProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".vpn_config");
    }

    public static VpnServiceConfig getDefaultVpnConfig(Context context) {
        // Parsing an empty map yields the defaults: the tun transport, no probe factory or captive
        // portal, and TransportErrorHandler as the only handler.
        return readConfig(Collections.emptyMap());
    }

    private static VpnServiceConfig readConfig(Map<String, ?> values) {
        List<ClassSpec> handlers = new ArrayList<>();
        // The list is split on commas, trimmed, and blanks are dropped, so " A, ,B " gives specs A
        // and B. Stored values are cast to String, so each key must hold a string.
        for (String name : ((String) value(values, "exception_handlers", DEFAULT_EXCEPTION_HANDLERS)).split(",")) {
            if (!name.trim().isEmpty()) {
                handlers.add(new ClassSpec(name.trim()));
            }
        }
        return new VpnServiceConfig(spec(value(values, "transport", DEFAULT_TRANSPORT)),
                spec(value(values, "network_probe_factory", null)),
                spec(value(values, "captive_portal", null)),
                new ReconnectSettings(handlers));
    }

    private static Object value(Map<String, ?> values, String key, String defaultValue) {
        // A missing key falls back to the default, and a null default then makes spec return null.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    private static ClassSpec spec(Object className) {
        return className == null ? null : new ClassSpec((String) className);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The preferences are read fresh on every call, so the next get reflects the latest
        // writes.
        SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if ("get_vpn_config".equals(method)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("vpn_config", readConfig(preferences.getAll()));
            return bundle;
        }
        if ("reset_to_default_vpn_config".equals(method)) {
            // commit writes synchronously, so observers notified next read cleared preferences and
            // get the defaults.
            preferences.edit().clear().commit();
            getContext().getContentResolver().notifyChange(getContentProviderUri(getContext()), null);
        }
        // Reset and unknown methods return no bundle.
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
