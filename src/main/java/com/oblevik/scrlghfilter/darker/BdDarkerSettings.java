package com.oblevik.scrlghfilter.darker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * The overlay's look: alpha as a fraction (0.4 for 40%), the colour filter and the brightness.
 * The current settings are kept in their own shared preferences, so they outlive the process.
 */
public class BdDarkerSettings {
    private static SharedPreferences preferences;

    private float alpha = 0.4f;
    private boolean useColor = false;
    private int color = Color.rgb(20, 20, 20);

    public static void initializeContext(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("darker_settings", Context.MODE_PRIVATE);
    }

    /**
     * What was last saved, or the defaults when nothing was.
     */
    public static BdDarkerSettings getCurrentSettings() {
        BdDarkerSettings settings = new BdDarkerSettings();
        settings.alpha = preferences.getFloat("alpha", settings.alpha);
        settings.useColor = preferences.getBoolean("useColor", settings.useColor);
        settings.color = preferences.getInt("color", settings.color);
        return settings;
    }

    public void saveCurrentSettings() {
        preferences.edit()
                .putFloat("alpha", alpha)
                .putBoolean("useColor", useColor)
                .putInt("color", color)
                .commit();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isUseColor() {
        return useColor;
    }

    public void setUseColor(boolean useColor) {
        this.useColor = useColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Nothing in the app overrides the screen brightness, so the window keeps the system's.
     */
    public boolean isUseBrightness() {
        return false;
    }

    public float getBrightness() {
        return WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    }
}
