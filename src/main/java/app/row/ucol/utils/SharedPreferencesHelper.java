package app.row.ucol.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file; the logged-in user's JSON is kept under "user".
 */
public class SharedPreferencesHelper {
    private final SharedPreferences preferences;

    public SharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("eitrow", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
