/*
 * Stores one string under a key in the separate private file "MyPREFERENCES", apart from
 * Preference's store. The write is applied asynchronously.
 */
package com.garvevan.apps.studio.libertyvpn.vpnData;

import android.content.Context;

public class SessionManagement {
    public static void savePreferences(Context context, String key, String value) {
        context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
