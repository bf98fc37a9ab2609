/*
 * Reads and writes booleans in the app's default SharedPreferences; writes use apply, so they
 * reach disk asynchronously while later reads already see the new value.
 */
package brasario.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences.
 */
public class CPM {

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
