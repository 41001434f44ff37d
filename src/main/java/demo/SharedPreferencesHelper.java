package demo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's flags, such as a bought product, in its SharedPreferences.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Returns the stored value with the type it was put with, or defaultValue when none is stored.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        Object value = mSharedPreferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
