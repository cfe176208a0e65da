/*
 * Checks in Robolectric that each return to the foreground requests an app-open ad unless
 * isNotShowOpenAd is set. Requests are counted from the load failures logged under adsLog, one per
 * request.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.oblevik.scrlghfilter.activity.BdTutorialDimActivity;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /**
     * Only lines with this message are counted, so other output under the same tag doesn't change
     * the count.
     */
    static long requests() {
        return ShadowLog.getLogsForTag("adsLog").stream().filter(log -> log.msg.equals("No ad to show.")).count();
    }

    /** Leaves the app long enough for the process to count as in the background, then returns. */
    static void leaveAndReturn(ActivityController<?> controller) {
        controller.pause().stop();
        // The process lifecycle reports the move to the background only after a short delay. One
        // second of looper time passes that delay, so the return counts as a new foreground event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
    }

    @Test
    public void eachReturnToTheForegroundRequestsTheAdUnlessSentToTheOverlaySettings() {
        // What the device does before the app starts: the manifest's providers are created.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.oblevik.scrlghfilter.androidx-startup");
        ActivityController<BdTutorialDimActivity> splash = Robolectric.buildActivity(BdTutorialDimActivity.class,
                new Intent(Host.app(), BdTutorialDimActivity.class)).setup();
        // The first start of the process is itself a move to the foreground: one request.
        assertEquals(1, requests());

        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "isNotShowOpenAd", true);
        leaveAndReturn(splash);
        // With the flag set, the return loads nothing and the count stays at 1.
        assertEquals(1, requests());

        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "isNotShowOpenAd", false);
        leaveAndReturn(splash);
        // With the flag cleared, the next return makes the second request.
        assertEquals(2, requests());
    }
}
