/*
 * Tests the settings screen: turning on shake-to-stop, the share, privacy and tutorial rows, and
 * the reset dialog. The main screen starts the filter through Host.mainWithService and
 * DimTest.tap, settings are opened on top of it, and the results are read back from
 * BdSharedPrefsUtils, the static BdMainActivity.isServiceRunning flag and the DimTest overlay
 * helpers. Shakes are fed to the shadow SensorManager, which dispatches them to whatever listeners
 * the filter service has registered.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.activity.BdPrivacyPolicyActivity;
import com.oblevik.scrlghfilter.activity.BdSettingsActivity;
import com.oblevik.scrlghfilter.activity.BdTutorialDimActivity;
import com.oblevik.scrlghfilter.service.BdScreenFilterService;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static BdSettingsActivity settings() {
        return Host.launch(BdSettingsActivity.class, new Intent(Host.app(), BdSettingsActivity.class));
    }

    /**
     * Static, so timestamps keep rising across shake calls within one JVM run rather than
     * restarting from zero.
     */
    static long sensorTime;

    /** The accelerometer reports a hard shake for half a second. */
    static void shake(ShadowSensorManager sensors, Sensor accelerometer) {
        // 30 readings, each 20_000_000 ns (20 ms) later than the last, span 30 × 20 ms = 0.6 s.
        // The x value flips between +30 and −30, so every reading reverses direction.
        for (int i = 0; i < 30; i++) {
            sensorTime += 20_000_000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {i % 2 == 0 ? 30 : -30, 0, 0})
                    .setTimestamp(sensorTime).build());
        }
        // Idled once after the whole burst, before the caller checks the result.
        Host.idle();
    }

    @Test
    public void shakeStopsTheFilterOnlyWhenSwitchedOn() {
        ShadowSensorManager sensors = shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        BdMainActivity main = Host.mainWithService();
        // The filter is switched on first, so that a stop caused by the shake can be seen.
        DimTest.tap(main.findViewById(R.id.toggleDim));
        shake(sensors, accelerometer);
        // The shake option is still off at this point, so the same shake must leave the filter
        // running.
        assertTrue(BdMainActivity.isServiceRunning);

        DimTest.tap(settings().findViewById(R.id.toggleShake));
        // Tapping the toggle is expected to store isShake as true, and the next shake depends on
        // that stored value.
        assertTrue(BdSharedPrefsUtils.getBooleanPreference(Host.app(), "isShake", false));
        shake(sensors, accelerometer);
        assertFalse(BdMainActivity.isServiceRunning);
        // Stopping must also remove the overlay, not just clear the flag.
        assertNull(DimTest.overlay());
    }

    @Test
    public void aDestroyedServiceStopsListeningForShakes() {
        ShadowSensorManager sensors = shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Two create/destroy cycles in a row; no listener may survive from either instance.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildService(BdScreenFilterService.class).create().destroy();
        }
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void rowsOpenShareThePrivacyPageAndTheTutorial() throws Exception {
        BdSettingsActivity settings = settings();
        settings.findViewById(R.id.layoutShare).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.oblevik.scrlghfilter"));

        settings.findViewById(R.id.layoutPrivacyPolicy).performClick();
        // Host.follow moves on to the activity that the click started.
        BdPrivacyPolicyActivity privacy = (BdPrivacyPolicyActivity) Host.follow(settings);
        WebView page = privacy.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(page).getLastLoadedUrl());
        // The asset the page loads must exist and have some content.
        assertTrue(Host.app().getAssets().open("privacypolicy.html").available() > 0);

        settings.findViewById(R.id.layoutQuick).performClick();
        Intent tutorial = shadowOf(settings).getNextStartedActivity();
        assertEquals(BdTutorialDimActivity.class.getName(), tutorial.getComponent().getClassName());
        // The extra tells the tutorial that it was opened from settings, which changes what its
        // last page does (see TutorialTest).
        assertTrue(tutorial.getBooleanExtra("fromTutorial", false));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resetRestoresTheDefaultsAfterItsConfirmDialog() {
        BdMainActivity main = Host.mainWithService();
        DimTest.tap(main.findViewById(R.id.toggleDim));
        DimTest.tap(main.findViewById(R.id.toggleColor));
        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(70);
        ((SeekBar) main.findViewById(R.id.seekBarRed)).setProgress(200);
        BdSettingsActivity settings = settings();
        DimTest.tap(settings.findViewById(R.id.toggleShake));

        settings.findViewById(R.id.layoutReset).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button must leave the settings alone, so alpha stays at 70.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(70f, BdSharedPrefsUtils.getFloatPreference(Host.app(), BdMainActivity.alpha, 0), 0);

        settings.findViewById(R.id.layoutReset).performClick();
        confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is run before the stored values and the overlay are read.
        Host.idle();
        assertEquals(40f, BdSharedPrefsUtils.getFloatPreference(Host.app(), BdMainActivity.alpha, 0), 0);
        // A stored alpha of 40 shows up below as an overlay alpha of 0.4, i.e. 40 / 100. Red
        // returns to 20 and shake is off again.
        assertEquals(20, BdSharedPrefsUtils.getIntegerPreference(Host.app(), "progressRed", 0));
        assertFalse(BdSharedPrefsUtils.getBooleanPreference(Host.app(), "isShake", true));
        // The filter stays on after a reset; only its values change, and the colour returns to
        // BLACK.
        assertTrue(BdMainActivity.isServiceRunning);
        assertEquals(0.4f, DimTest.alpha(), 0.001f);
        assertEquals(Color.BLACK, DimTest.colour());
    }
}
