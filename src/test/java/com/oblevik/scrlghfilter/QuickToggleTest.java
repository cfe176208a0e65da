/*
 * Covers launching the main screen without the showMain extra, as a quick toggle. With both
 * permissions granted, the launch flips the filter and finishes at once. Without the overlay
 * permission, it shows the permission panel instead. The service is started by hand through Host,
 * because Robolectric doesn't run it on its own.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class QuickToggleTest {
    /**
     * Unlike the full launch, this intent carries no showMain extra.
     */
    static Intent quick() {
        return new Intent(Host.app(), BdMainActivity.class);
    }

    @Test
    public void quickLaunchTogglesTheFilterAndLeaves() {
        Host.allowed();
        // Only create runs: the activity finishes during it and is never resumed.
        ActivityController<BdMainActivity> main = Robolectric.buildActivity(BdMainActivity.class, quick()).create();
        Host.startService();
        Host.idle();
        assertTrue(main.get().isFinishing());
        main.destroy();
        // The first quick launch turns the filter on at the default 0.4.
        assertTrue(BdMainActivity.isServiceRunning);
        assertEquals(0.4f, DimTest.alpha(), 0.001f);

        BdMainActivity again = Robolectric.buildActivity(BdMainActivity.class, quick()).create().get();
        Host.idle();
        assertTrue(again.isFinishing());
        // A second quick launch, with the filter running, turns it off and removes the window.
        assertFalse(BdMainActivity.isServiceRunning);
        assertNull(DimTest.overlay());
    }

    @Test
    public void withoutOverlayPermissionThePanelAsksAndNoLeaves() {
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), BdMainActivity.isOpenedFirst, false);
        ShadowSettings.setCanDrawOverlays(false);
        BdMainActivity main = Host.launch(BdMainActivity.class, quick());
        View panel = main.findViewById(R.id.layouTPermission);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The main layout is hidden, not gone, while the panel shows.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layoutMain).getVisibility());

        main.findViewById(R.id.txtYes).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // Yes opens the overlay settings for a result and sets isNotShowOpenAd, so coming back
        // from there shows no app-open ad.
        assertTrue(BdSharedPrefsUtils.getBooleanPreference(Host.app(), "isNotShowOpenAd", false));

        main = Host.launch(BdMainActivity.class, quick());
        main.findViewById(R.id.txtNo).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layouTPermission).getVisibility());
        // No hides the panel and leaves the app.
        assertTrue(main.isFinishing());
    }
}
