package com.oblevik.scrlghfilter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.service.BdScreenFilterService;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** What the device does around the app: starting activities and services, granting permissions. */
final class Host {
    private Host() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity as the system would: one that finishes in onCreate is not resumed. */
    static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked for. */
    static Activity follow(Activity from) throws ReflectiveOperationException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Past the tutorial, with both permissions granted. */
    static void allowed() {
        BdSharedPrefsUtils.setBooleanPreference(app(), BdMainActivity.isOpenedFirst, false);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The full main screen, and the filter service that it starts. */
    static BdMainActivity mainWithService() {
        allowed();
        BdMainActivity main = launch(BdMainActivity.class, new Intent(app(), BdMainActivity.class).putExtra("showMain", "yus"));
        startService();
        return main;
    }

    static BdScreenFilterService startService() {
        BdScreenFilterService service = Robolectric.buildService(BdScreenFilterService.class).create().startCommand(0, 1).get();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), BdScreenFilterService.class);
        shadowOf((ActivityManager) app().getSystemService(Activity.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return service;
    }
}
