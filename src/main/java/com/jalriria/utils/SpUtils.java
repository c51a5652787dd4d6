/*
 * Thin wrapper over one private SharedPreferences file, chosen by name. init must run first,
 * because the constructor reads the stored application context and would fail on null. Each
 * getInstance builds a new wrapper, and the saves use apply(), which writes to disk in the
 * background.
 */
package com.jalriria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences of one name; MyApplication hands over the application context. */
public class SpUtils {
    private static Context context;
    private SharedPreferences sp;

    private SpUtils(String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SpUtils.context = context.getApplicationContext();
    }

    public static SpUtils getInstance(String name) {
        return new SpUtils(name);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
