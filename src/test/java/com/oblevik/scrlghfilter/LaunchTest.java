package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.oblevik.scrlghfilter.activity.BdSplashActivity;
import com.oblevik.scrlghfilter.activity.BdTutorialDimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheTutorialOnFirstRun() throws Exception {
        Intent icon = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity splash = Host.launch(BdSplashActivity.class, icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = Host.follow(splash);
        assertTrue(Host.follow(main) instanceof BdTutorialDimActivity);
    }
}
