/*
 * Drives the main screen's dimmer controls and checks the filter window that the service adds. Its
 * alpha tracks the seek bar as progress over 100, its background holds the filter colour, and the
 * level is kept between launches. overlay finds that window among the views Robolectric's window
 * manager holds, by its overlay window type, and alpha and colour read from it. Host sets up
 * permissions, launches and the service.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DimTest {
    static void tap(View view) {
        // Holds the pressed state through the click, as a finger would, then idles the looper so
        // posted work lands before the checks.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        Host.idle();
    }

    /** The filter's window, or null when none is on the screen. */
    static View overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(Host.app().getSystemService(Context.WINDOW_SERVICE));
        // Returns the first view of overlay type; other windows the app adds are skipped.
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    static float alpha() {
        return ((WindowManager.LayoutParams) overlay().getLayoutParams()).alpha;
    }

    static int colour() {
        // Like alpha, this needs an overlay on screen; with none, overlay returns null and the
        // call throws.
        return ((ColorDrawable) overlay().getBackground()).getColor();
    }

    @Test
    public void dimLevelFollowsTheBarAndIsKept() {
        BdMainActivity main = Host.mainWithService();
        tap(main.findViewById(R.id.toggleDim));
        // The first turn-on uses the default alpha 0.4 and, with the colour filter off, plain
        // black.
        assertEquals(0.4f, alpha(), 0.001f);
        assertEquals(Color.BLACK, colour());

        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(60);
        // Progress 60 gives alpha 60 / 100 = 0.6.
        assertEquals(0.6f, alpha(), 0.001f);

        BdMainActivity again = Host.launch(BdMainActivity.class, new Intent(Host.app(), BdMainActivity.class).putExtra("showMain", "yus"));
        // A new launch reads the saved level back into the bar.
        assertEquals(60, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void switchAsksForTheMissingPermissionsFirstAndTurnsOff() {
        // Past the tutorial, but with neither permission granted.
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), BdMainActivity.isOpenedFirst, false);
        BdMainActivity main = Host.launch(BdMainActivity.class, new Intent(Host.app(), BdMainActivity.class).putExtra("showMain", "yus"));
        Host.startService();
        ToggleButton toggle = main.findViewById(R.id.toggleDim);
        tap(toggle);
        // The notification permission is asked for first, and the switch falls back off.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(toggle.isChecked());

        shadowOf(Host.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        tap(toggle);
        // With notifications allowed, the missing overlay permission brings up the panel and
        // nothing is drawn.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layouTPermission).getVisibility());
        assertFalse(toggle.isChecked());
        assertNull(overlay());

        ShadowSettings.setCanDrawOverlays(true);
        tap(toggle);
        // With both permissions granted, the tap turns the filter on at the default 0.4.
        assertEquals(0.4f, alpha(), 0.001f);
        tap(toggle);
        assertNull(overlay());
        // Turning it off removes the window and clears the running flag.
        assertFalse(BdMainActivity.isServiceRunning);
    }

    @Test
    public void levelStaysBetween20And80Or95WithMinimalDim() {
        BdMainActivity main = Host.mainWithService();
        tap(main.findViewById(R.id.toggleDim));
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        seekBar.setProgress(90);
        // 90 is pulled back to the upper bound 80, and 5 up to the lower bound 20; alpha follows
        // each time.
        assertEquals(80, seekBar.getProgress());
        assertEquals(0.8f, alpha(), 0.001f);
        seekBar.setProgress(5);
        assertEquals(20, seekBar.getProgress());
        assertEquals(0.2f, alpha(), 0.001f);

        tap(main.findViewById(R.id.cbMinimal));
        seekBar.setProgress(95);
        // Minimal dim lets the bar reach 95, which gives 0.95.
        assertEquals(0.95f, alpha(), 0.001f);
        tap(main.findViewById(R.id.cbMinimal));
        // Unchecking minimal dim clamps the level back to 80.
        assertEquals(80, seekBar.getProgress());
        assertEquals(0.8f, alpha(), 0.001f);
    }

    @Test
    public void colourFilterColoursTheOverlay() {
        BdMainActivity main = Host.mainWithService();
        tap(main.findViewById(R.id.toggleDim));
        tap(main.findViewById(R.id.toggleColor));
        ((SeekBar) main.findViewById(R.id.seekBarRed)).setProgress(200);
        // Only red moves to 200; green and blue stay at 20, as in the default colour rgb(20, 20,
        // 20).
        assertEquals(Color.rgb(200, 20, 20), colour());
    }
}
