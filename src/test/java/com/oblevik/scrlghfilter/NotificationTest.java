/*
 * Works the filter from the buttons of the service's notification. Play/pause turns it on and off,
 * plus and minus step the dim level, and cancel shuts the service down. shade rebuilds the
 * expanded view from the posted notification, id 1, on every call, so each check sees the latest
 * update.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblevik.scrlghfilter.activity.BdMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /** The notification as the shade shows it, expanded. */
    static View shade() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        // Applying the RemoteViews inflates them into a real view whose buttons fire their intents
        // when clicked.
        return notification.bigContentView.apply(Host.app(), new FrameLayout(Host.app()));
    }

    static void press(int id) {
        shade().findViewById(id).performClick();
        Host.idle();
    }

    static String text() {
        return ((TextView) shade().findViewById(R.id.txtDarker)).getText().toString();
    }

    @Test
    public void buttonsToggleStepAndClose() {
        Host.mainWithService();
        press(R.id.imgPlayPause);
        assertTrue(BdMainActivity.isServiceRunning);
        assertEquals(0.4f, DimTest.alpha(), 0.001f);

        press(R.id.imgPlus);
        // Each plus adds five points: 0.4 becomes 0.45, and the text shows it as a percentage.
        assertEquals(0.45f, DimTest.alpha(), 0.001f);
        assertEquals("Dimmer 45%", text());
        for (int i = 0; i < 8; i++) {
            press(R.id.imgPlus);
        }
        // From 45, seven presses reach 80; the eighth is held at the upper bound.
        assertEquals(0.8f, DimTest.alpha(), 0.001f);
        for (int i = 0; i < 13; i++) {
            press(R.id.imgMinus);
        }
        // Twelve presses take 80 down to 20; the thirteenth is held at the lower bound.
        assertEquals(0.2f, DimTest.alpha(), 0.001f);
        assertEquals("Dimmer 20%", text());

        press(R.id.imgPlayPause);
        assertFalse(BdMainActivity.isServiceRunning);
        assertNull(DimTest.overlay());
        press(R.id.imgPlayPause);
        assertTrue(BdMainActivity.isServiceRunning);

        press(R.id.imgCancel);
        assertFalse(BdMainActivity.isServiceRunning);
        assertNull(DimTest.overlay());
        List<Intent> started = shadowOf(Host.app()).getAllStartedServices();
        // Cancel ends with a DESTROY_SERVICE start command to the service.
        assertEquals("DESTROY_SERVICE", started.get(started.size() - 1).getAction());
    }
}
