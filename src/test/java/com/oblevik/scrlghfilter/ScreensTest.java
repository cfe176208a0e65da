/*
 * Robolectric checks here that each app screen inflates the views its code looks up, with the
 * expected widget types, and that the ids in R.java resolve to the resources they are named for.
 * Each screen is launched through open, which builds the intent for Host.launch, and has then
 * looks up each id on the live activity. Banner placements are expected to be hidden, since the
 * stub AdView answers every load with a failure. The second test reads the R nested classes by
 * reflection and checks every id against the resource table.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.activity.BdPrivacyPolicyActivity;
import com.oblevik.scrlghfilter.activity.BdQuickTutorialActivity;
import com.oblevik.scrlghfilter.activity.BdScheduleActivity;
import com.oblevik.scrlghfilter.activity.BdSettingsActivity;
import com.oblevik.scrlghfilter.activity.BdSplashActivity;
import com.oblevik.scrlghfilter.activity.BdTutorialDimActivity;
import com.oblevik.scrlghfilter.activity.BdTutorialNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Every screen gets the same intent, carrying the extra "showMain" set to "yus", so that
     * screens which read it are given a value.
     */
    static Activity open(Class<? extends Activity> screen) {
        return Host.launch(screen, new Intent(Host.app(), screen).putExtra("showMain", "yus"));
    }

    /**
     * Checks presence and type together.
     */
    static void has(Activity screen, Class<?> type, int... ids) {
        for (int id : ids) {
            // findViewById gives null for a missing view, and isInstance(null) is false, so a
            // missing view fails just like a view of the wrong type. The failure message is the
            // id's entry name, such as "seekBarRed".
            assertTrue(screen.getResources().getResourceEntryName(id), type.isInstance(screen.findViewById(id)));
        }
    }

    /** Each screen shows the views that its code looks up, and a banner that failed to load is hidden. */
    @Test
    public void eachScreenHasTheViewsItsCodeLooksUp() {
        Host.allowed();
        Activity main = open(BdMainActivity.class);
        has(main, RelativeLayout.class, R.id.layoutActionBar, R.id.layouTPermission);
        has(main, LinearLayout.class, R.id.layoutSchedule);
        has(main, ImageView.class, R.id.imgSetting);
        has(main, ToggleButton.class, R.id.toggleDim, R.id.toggleColor);
        has(main, SeekBar.class, R.id.seekBar, R.id.seekBarRed, R.id.seekBarGreen, R.id.seekBarBlue);
        has(main, TextView.class, R.id.txtProgress, R.id.txtProgressRed, R.id.txtProgressGreen, R.id.txtProgressBlue,
                R.id.tvMinimal, R.id.txtYes, R.id.txtNo, R.id.tv_ad);
        has(main, CheckBox.class, R.id.cbMinimal);
        // Only presence is checked here, since every widget is a View.
        has(main, View.class, R.id.layoutMain, R.id.banneradsplacement);
        has(main, FrameLayout.class, R.id.ad_view_container);
        // The stub AdView answers every loadAd by calling onAdFailedToLoad with NO_FILL, so each
        // placement is expected to end up INVISIBLE rather than GONE or VISIBLE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.banneradsplacement).getVisibility());

        Activity schedule = open(BdScheduleActivity.class);
        has(schedule, Toolbar.class, R.id.layoutActionBar);
        has(schedule, ToggleButton.class, R.id.toggleSchedule, R.id.toggleStart, R.id.toggleStop);
        has(schedule, TextView.class, R.id.txtStartTime, R.id.txtStopTime, R.id.tv_ad);
        has(schedule, RelativeLayout.class, R.id.layoutStart, R.id.layoutStop);
        has(schedule, FrameLayout.class, R.id.ad_view_container);
        assertEquals(View.INVISIBLE, schedule.findViewById(R.id.banneradsplacement).getVisibility());

        Activity settings = open(BdSettingsActivity.class);
        has(settings, Toolbar.class, R.id.layoutActionBar);
        has(settings, RelativeLayout.class, R.id.layoutQuick, R.id.layoutReset);
        has(settings, ToggleButton.class, R.id.toggleShake);
        has(settings, LinearLayout.class, R.id.layoutRate, R.id.layoutShare, R.id.layoutPrivacyPolicy);
        has(settings, FrameLayout.class, R.id.ad_view_container);
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.banneradsplacement).getVisibility());

        Activity privacy = open(BdPrivacyPolicyActivity.class);
        has(privacy, Toolbar.class, R.id.layoutActionBar);
        has(privacy, WebView.class, R.id.privacypolicyweb);

        has(open(BdTutorialDimActivity.class), TextView.class, R.id.txtTap, R.id.txtLongPress);
        // Each open call launches a fresh instance, so the dim page is launched once for its text
        // views and again for its next button.
        has(open(BdTutorialDimActivity.class), ImageView.class, R.id.imgNext);
        has(open(BdTutorialNotifyActivity.class), ImageView.class, R.id.imgNext, R.id.imgPrevious);
        has(open(BdQuickTutorialActivity.class), ImageView.class, R.id.imgNext, R.id.imgPrevious);
        // No view is checked for the splash screen; it passes as long as launching it does not
        // throw.
        open(BdSplashActivity.class);
    }

    /** The ids of R.java name the resources that the code means by them. */
    @Test
    public void idsOfRJavaResolveToTheirNames() throws Exception {
        Resources resources = Host.app().getResources();
        // Each row starts with an R nested-class name, followed by the field names expected in it.
        String[][] used = {
                {"layout", "bd_activity_main", "bd_activity_schedule", "bd_activity_settings", "bd_activity_privacy_policy",
                        "bd_activity_tutorial_dim", "bd_activity_tutorial_notify", "bd_activity_quick_tutorial",
                        "bd_activity_splash", "bd_screen_filter", "bd_notification_layout", "bd_notification_layout_1",
                        "bd_notification_layout_31", "bd_rateus_dialog"},
                {"drawable", "circle", "rounded_corners", "rounded_corners2", "ic_back", "ic_start", "ic_stop", "ic_quick_setting_icon"},
                {"mipmap", "ic_launcher", "ic_launcher_round"},
                {"color", "color_text_light"},
                {"style", "AppTheme", "TimePickerTheme"},
                {"string", "app_name", "banner_main", "banner_schedule", "banner_settings", "interstitial_schedule",
                        "interstitial_settings", "app_open_id"},
                {"id", "txtDarker", "imgPlayPause", "imgPlus", "imgMinus", "imgCancel", "txtLater", "txtRate"},
        };
        for (String[] type : used) {
            // For example, "layout" becomes the binary name com.oblevik.scrlghfilter.R$layout. A
            // missing nested class throws ClassNotFoundException, and the test fails.
            Class<?> r = Class.forName(R.class.getName() + "$" + type[0]);
            // The count starts at 1 because index 0 holds the type, not a field.
            for (int i = 1; i < type.length; i++) {
                // getInt(null) reads the static int field, and a missing field throws
                // NoSuchFieldException.
                int id = r.getField(type[i]).getInt(null);
                // The type and entry name are rebuilt from the id and compared as one string, for
                // example "layout/bd_activity_main". An id that points at another resource fails
                // with the expected name as the message.
                assertEquals(type[0] + "/" + type[i], resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
            }
        }
    }
}
