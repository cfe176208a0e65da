/*
 * Checks the rate dialog. Back on the main screen shows it, later leaves the app, and a second
 * back on the same day skips the dialog. Rate in settings opens the store page and keeps settings
 * open.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.activity.BdSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    static BdMainActivity main() {
        return Host.launch(BdMainActivity.class, new Intent(Host.app(), BdMainActivity.class).putExtra("showMain", "yus"));
    }

    @Test
    public void backShowsTheDialogOnceADayAndLaterLeaves() {
        Host.allowed();
        BdMainActivity main = main();
        main.onBackPressed();
        // The screen stays open while the dialog waits for an answer.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.txtLater).performClick();
        assertFalse(dialog.isShowing());
        // Later dismisses the dialog and finishes the app.
        assertTrue(main.isFinishing());

        BdMainActivity again = main();
        again.onBackPressed();
        // The latest dialog is still the dismissed one, so no new one was shown, and back leaves
        // at once.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateUsInSettingsOpensTheStorePage() {
        BdSettingsActivity settings = Host.launch(BdSettingsActivity.class, new Intent(Host.app(), BdSettingsActivity.class));
        settings.findViewById(R.id.layoutRate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.txtRate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name.
        assertEquals("market://details?id=com.oblevik.scrlghfilter", store.getDataString());
        assertFalse(dialog.isShowing());
        // Unlike later on the back path, rate leaves settings open.
        assertFalse(settings.isFinishing());
    }
}
