/*
 * Follows the launch paths that start at the splash screen. On a first run the launcher icon ends
 * at the tutorial, and the Settings shortcut that the main screen publishes ends at the full main
 * screen. Host.follow starts whichever activity the previous one asked for.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.activity.BdSplashActivity;
import com.oblevik.scrlghfilter.activity.BdTutorialDimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheTutorialOnFirstRun() throws Exception {
        // The same intent the home screen's icon sends.
        Intent icon = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity splash = Host.launch(BdSplashActivity.class, icon);
        // The splash moves on only after a delay, which two seconds of looper time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = Host.follow(splash);
        // On a first run the main screen hands over to the tutorial.
        assertTrue(Host.follow(main) instanceof BdTutorialDimActivity);
    }

    @Test
    public void settingsShortcutOpensTheFullMainScreen() throws Exception {
        Host.allowed();
        Host.launch(BdMainActivity.class, new Intent(Host.app(), BdMainActivity.class).putExtra("showMain", "yus"));
        // Opening the main screen publishes a dynamic shortcut; the first one is Settings.
        ShortcutInfo shortcut = Host.app().getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0);
        assertEquals("Settings", shortcut.getShortLabel().toString());

        Activity splash = Host.launch(BdSplashActivity.class, shortcut.getIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = Host.follow(splash);
        assertTrue(main instanceof BdMainActivity);
        // The shortcut's intent leads to the main screen, which stays open and shows its full
        // layout instead of finishing.
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutMain).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutActionBar).getVisibility());
    }
}
