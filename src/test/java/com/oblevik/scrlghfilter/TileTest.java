/*
 * Drives the quick-settings tile service directly: with the main screen and its service in place,
 * each onClick toggles the filter, and the tile state must match BdMainActivity.isServiceRunning
 * after each tap.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.quicksettings.Tile;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.service.BdTileQuickService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TileTest {
    @Test
    public void tapTogglesTheFilterAndTheTile() {
        Host.mainWithService();
        BdTileQuickService tile = Robolectric.buildService(BdTileQuickService.class).create().get();
        // The tile starts listening before it is clicked, the order in which the system calls it.
        tile.onStartListening();
        tile.onClick();
        // Runs main-looper work that falls due within 100 ms, so the change the tap posts takes
        // effect before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(BdMainActivity.isServiceRunning);
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(BdMainActivity.isServiceRunning);
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }
}
