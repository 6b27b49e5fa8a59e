/*
 * Static string store on one private SharedPreferences file, holding the chosen server name and
 * code, the last seen IP, the login token and a duration. init must run before any other call,
 * because every method uses the field it sets. Getters return an empty string for keys never
 * written.
 */
package com.garvevan.apps.studio.libertyvpn.vpnData;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("vpn_preference", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        // apply writes to disk asynchronously, but the new value is visible to getters at once.
        preferences.edit().putString(key, value).apply();
    }

    public static String getserver_name() {
        return preferences.getString("server_name", "");
    }

    public static void setserver_name(String value) {
        put("server_name", value);
    }

    public static String getServer_short() {
        // Keys are case-sensitive, so "Server_short" must match exactly between getter and setter.
        return preferences.getString("Server_short", "");
    }

    public static void setServer_short(String value) {
        put("Server_short", value);
    }

    public static String getip_address() {
        return preferences.getString("ip_address", "");
    }

    public static void setip_address(String value) {
        put("ip_address", value);
    }

    public static String getUser_state() {
        return preferences.getString("User_state", "");
    }

    public static void setUser_state(String value) {
        put("User_state", value);
    }

    public static void setduration(String value) {
        put("duration", value);
    }
}
