/*
 * Walks the three tutorial pages with their next and previous buttons. Each tap is expected to
 * finish the current page and start the next one, which Host.follow then brings up. Opened
 * normally, the last page leads to the main screen and records that the app has been opened.
 * Opened from settings with the extra "fromTutorial", the last page only closes.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.activity.BdQuickTutorialActivity;
import com.oblevik.scrlghfilter.activity.BdTutorialDimActivity;
import com.oblevik.scrlghfilter.activity.BdTutorialNotifyActivity;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Before
    public void deviceHasBeenUpAWhile() {
        // The simulated clock is moved on 5 s before each test, so the device's uptime is not zero
        // when the pages open.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    /**
     * Clicks the view, requires that the current page finishes, follows the started activity and
     * checks its class, returning it so the calls can be chained.
     */
    static Activity tap(Activity page, int id, Class<?> expected) throws Exception {
        page.findViewById(id).performClick();
        assertTrue(page.isFinishing());
        Activity next = Host.follow(page);
        assertEquals(expected, next.getClass());
        return next;
    }

    @Test
    public void pagesLeadBackAndForthThenToTheMainScreen() throws Exception {
        Activity page = Host.launch(BdTutorialDimActivity.class, new Intent(Host.app(), BdTutorialDimActivity.class));
        page = tap(page, R.id.imgNext, BdTutorialNotifyActivity.class);
        page = tap(page, R.id.imgPrevious, BdTutorialDimActivity.class);
        page = tap(page, R.id.imgNext, BdTutorialNotifyActivity.class);
        page = tap(page, R.id.imgNext, BdQuickTutorialActivity.class);
        page = tap(page, R.id.imgPrevious, BdTutorialNotifyActivity.class);
        page = tap(page, R.id.imgNext, BdQuickTutorialActivity.class);
        // The next button on the last page leads to BdMainActivity when the tutorial was not
        // opened from settings.
        Activity main = tap(page, R.id.imgNext, BdMainActivity.class);

        // isOpenedFirst is read with a default of true, so this passes only if the walk stored
        // false.
        assertFalse(BdSharedPrefsUtils.getBooleanPreference(Host.app(), BdMainActivity.isOpenedFirst, true));
        assertFalse(main.isFinishing());
    }

    @Test
    public void fromSettingsTheLastPageOnlyCloses() throws Exception {
        Activity page = Host.launch(BdTutorialDimActivity.class,
                new Intent(Host.app(), BdTutorialDimActivity.class).putExtra("fromTutorial", true));
        page = tap(page, R.id.imgNext, BdTutorialNotifyActivity.class);
        page = tap(page, R.id.imgNext, BdQuickTutorialActivity.class);
        page.findViewById(R.id.imgNext).performClick();
        assertTrue(page.isFinishing());
        // With "fromTutorial" set, the last page finishes without starting any activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
