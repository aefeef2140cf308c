/*
 * Wraps the default SharedPreferences for brightness, theme, lock and list-view settings.
 * getInstance creates one shared instance on first use from the application context, so holding it
 * keeps no Activity alive. Setters use commit, which writes to disk before returning.
 */
package app.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    public final SharedPreferences preferences;
    public static AppPreferences instance;

    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }


    public float getBrightness() {
        // The default is 0.5 when nothing is stored yet, on the same 0 to 1 scale that
        // BrightnessSeekListener saves.
        return preferences.getFloat("last_brightness", 0.5f);
    }

    public void setBrightness(float value) {
        preferences.edit().putFloat("last_brightness", value).commit();
    }

    public void setTheme(int theme) {
        preferences.edit().putInt("theme", theme).commit();
    }

    public void setLock(Boolean lock) {
        preferences.edit().putBoolean("lock", lock).commit();
    }

    public boolean isLocked() {
        return preferences.getBoolean("lock", false);
    }

    public int getTheme() {
        return preferences.getInt("theme", 11);
    }

    public boolean isListViewType() {
        // This class has no setter for this key, so it reads true unless something else writes it.
        return preferences.getBoolean("view_type", true);
    }
}
