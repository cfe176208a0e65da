/*
 * Controls a screen-dimming overlay: it reads dim level, tint colour and limits from shared
 * preferences, shows them on a dim toggle, a dim seek bar and three colour seek bars, and pushes
 * changes to BdScreenFilterService through its static activate, update and remove calls. Whether
 * the filter is on lives in the static isServiceRunning and is mirrored to the "isServiceRunning"
 * preference. A runtime receiver handles toggle, step, schedule and stop actions, then
 * rebroadcasts PRESS_BUTTON_ACTIVITY so the views follow. Started without a "showMain" extra, the
 * activity only toggles the filter and closes its task.
 */
package com.oblevik.scrlghfilter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.oblevik.scrlghfilter.R;
import com.oblevik.scrlghfilter.darker.BdDarkerNotification;
import com.oblevik.scrlghfilter.darker.BdDarkerSettings;
import com.oblevik.scrlghfilter.service.BdScreenFilterService;
import com.oblevik.scrlghfilter.utils.BdAppRaterUtils;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BdMainActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    /**
     * Static so doCleanBeforeExit can unregister it; replaced each time initializeReceiver runs.
     */
    public static BroadcastReceiver broadcastReceiver;
    public static BdDarkerNotification darkerNotification;
    /**
     * Preference keys. isOpenedFirst defaults to true, so a first launch goes to the tutorial. The
     * alpha key holds the dim level as a whole percent from 20 to maxSeek, while BdDarkerSettings
     * holds it as a fraction: 40 saved here becomes 0.4 there.
     */
    public static String isOpenedFirst = "isOpenedFirst";
    public static String useColor = "usecolor";
    /**
     * Last dim percent loaded by initPreviousFilter; static, so the receiver and every instance
     * see the same value.
     */
    public static float lastAlpha;
    /**
     * True while the overlay filter is shown; restoreServiceRunning forces it to false when the
     * service is not running or overlay drawing is not allowed.
     */
    public static boolean isServiceRunning;
    public static String alpha = "alpha";
    public static String color = "color";
    public static String ACTION_START = "START";
    public static String ACTION_STOP = "STOP";
    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Set to 1 by onBackPressed; while it is 0, onResume starts the service and may run the
     * toggle-only flow.
     */
    int isBack;
    LinearLayout layoutSchedule;
    ImageView imgSettings;
    ToggleButton toggleDim, toggleColorFilter;
    SeekBar seekRed, seekGreen, seekBlue, seekBar;

    CheckBox cbMinimal;
    Boolean isColor;
    RelativeLayout layoutPermission;
    TextView txtYes, txtNo, txtRed, txtBlue, txtGreen;
    TextView txtProgress;
    int lastColor;
    View view;
    /**
     * Shared by the schedule and settings click handlers, so a tap on either within 1000 ms of the
     * last accepted tap is ignored.
     */
    long mLastClickTime = 0;
    RelativeLayout toolbar;
    BdDarkerSettings currentBdDarkerSettings = new BdDarkerSettings();
    /**
     * Upper bound of the dim bar in percent: 80 normally, 95 with minimal dimming checked. The
     * lower bound of 20 is fixed in the seek listener and in the DECREASE_DIM branch.
     */
    int maxSeek = 80;

    /**
     * Ripple with the given drawable as content and no mask; the ripple colour comes from
     * getPressedState.
     */
    public static RippleDrawable getBackgroundDrawable(final int pressedColor, final Drawable rippleDrawable) {
        return new RippleDrawable(getPressedState(pressedColor), rippleDrawable, null);
    }

    /**
     * A single empty state set matches every view state, so the given colour applies whatever
     * state the view is in.
     */
    public static ColorStateList getPressedState(final int color) {
        return new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{color}
        );
    }

    /**
     * Reads launch and rating counters from the app_rater preferences. The dialog shows on the
     * first ever launch (first launch time 0), or when at least one day has passed since the
     * stored launch time with at most 5 launches, 1 never and 2 later. Otherwise the activity's
     * task closes. Example: 3 launches, never 1, later 2, last launch 25 hours ago shows the
     * dialog, while a 6th launch closes the app. The context must be an Activity for the cast.
     */
    public static void rateAppDialog(Context context) {
        int app_launch_count;
        int app_rated_never_count;
        int app_rated_later_count;
        long app_first_launch_time;
        long app_old_launch_time;

        app_launch_count = context.getSharedPreferences("app_rater", MODE_PRIVATE).getInt("total_launch_count", 1);
        app_rated_never_count = context.getSharedPreferences("app_rater", MODE_PRIVATE).getInt("never_count", 1);
        app_rated_later_count = context.getSharedPreferences("app_rater", MODE_PRIVATE).getInt("rate_count", 1);
        app_first_launch_time = context.getSharedPreferences("app_rater", MODE_PRIVATE).getLong("first_launch_date_time", 0);
        app_old_launch_time = context.getSharedPreferences("app_rater", MODE_PRIVATE).getLong("launch_date_time", 0);

        if (app_first_launch_time == 0) {
            BdAppRaterUtils.app_launched(context, R.layout.bd_rateus_dialog, 0, R.id.txtLater, R.id.txtRate);
        } else if (System.currentTimeMillis() >= app_old_launch_time + DateUtils.DAY_IN_MILLIS && app_launch_count <= 5 && app_rated_never_count <= 1 && app_rated_later_count <= 2) {
            BdAppRaterUtils.app_launched(context, R.layout.bd_rateus_dialog, 0, R.id.txtLater, R.id.txtRate);
        } else {
            ((Activity) context).finishAffinity();
        }
    }

    /**
     * Walks the ActivityManager's running services and matches on the fully qualified class name;
     * restoreServiceRunning uses the result to reset the saved on state.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /**
     * Clears adContainerView and adds a fresh banner. On load, the tv_ad view is hidden; on
     * failure, the whole banneradsplacement view is hidden. Exceptions from either lookup are
     * ignored.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_main));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    findViewById(R.id.tv_ad).setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                try {
                    findViewById(R.id.banneradsplacement).setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Ad width in dp is the container width in pixels divided by density. If the container is not
     * laid out yet and its width is 0, the screen width is used instead. Example: 1080 px at
     * density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidth;

        // Get adaptive ad size and return for setting on the ad view.
        if (adContainerView.getWidth() == 0) {
            adWidth = (int) (outMetrics.widthPixels / density);
        } else {
            adWidth = (int) (adContainerView.getWidth() / density);
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of this extra matters anywhere in this class; its value is never read.
        if (getIntent().getStringExtra("showMain") != null)
            setTheme(R.style.AppTheme);

        // On a first run the activity opens the tutorial and finishes without building its views,
        // so every view field stays null for this instance.
        if (BdSharedPrefsUtils.getBooleanPreference(this, isOpenedFirst, true)) {
            Intent intent = new Intent(this, BdTutorialDimActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.bd_activity_main);
            adContainerView = findViewById(R.id.ad_view_container);
            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainerView.post(this::loadBanner);

            // Order matters: views are found before initData, and initPreviousFilter loads maxSeek
            // and lastAlpha before the service state and the settings are restored into those
            // views.
            initView();
            initData();
            initPreviousFilter();
            restoreServiceRunning();
            // Must run before restoreLatestSettings, which reads
            // BdDarkerSettings.getCurrentSettings.
            BdDarkerSettings.initializeContext(this);
            checkVersionAndStart();
            restoreLatestSettings();

            showShortCut();

            // From Android 12 the minimal-dimming checkbox and its label are hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                cbMinimal.setVisibility(View.GONE);
                findViewById(R.id.tvMinimal).setVisibility(View.GONE);
            }

            // Reset on every full start; txtYes sets it to true just before leaving for the
            // overlay permission screen.
            BdSharedPrefsUtils.setBooleanPreference(this, "isNotShowOpenAd", false);
            toggleDim.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // isPressed limits this to user taps, so programmatic setChecked calls elsewhere
                // do not toggle the filter. From Android 13 notification permission is needed
                // first, then overlay permission. While either is missing, the toggle is forced
                // back off, and a missing overlay permission also shows the permission panel.
                if (buttonView.isPressed()) {

                    initPreviousFilter();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                            if (Settings.canDrawOverlays(BdMainActivity.this)) {
                                toggleBySwitch();
                            } else {
                                checkPermissions();
                                toggleDim.setChecked(false);
                            }
                        } else {
                            // Request code 11; the result comes back through
                            // onRequestPermissionsResult to onPermissionsGranted or
                            // onPermissionsDenied.
                            EasyPermissions.requestPermissions(this, "Please allow notification permission to control brightness without opening app.", 11, android.Manifest.permission.POST_NOTIFICATIONS);
                            toggleDim.setChecked(false);
                        }
                    } else {
                        if (Settings.canDrawOverlays(BdMainActivity.this)) {
                            toggleBySwitch();
                        } else {
                            checkPermissions();
                            toggleDim.setChecked(false);
                        }
                    }
                }
            });
            // The receiver must be registered before the toggle-only branch below, because
            // toggleDimming sends PRESS_BUTTON to it.
            initializeReceiver();
            // Without showMain, the main views stay hidden. The activity then either toggles the
            // filter and closes, or shows only the overlay permission panel.
            if (getIntent().getStringExtra("showMain") == null) {
                view.setVisibility(View.INVISIBLE);
                toolbar.setVisibility(View.INVISIBLE);
                if (Settings.canDrawOverlays(this)) {
                    toggleDimming();
                } else {
                    checkPermissions();
                }
            } else {
                view.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    initPreviousFilter();
                    // Clamps the bar to 20..maxSeek. setProgress re-enters this listener with the
                    // clamped value, which then takes the normal path. Example: 90 with maxSeek 80
                    // becomes 80.
                    if (progress > maxSeek) {
                        seekBar.setProgress(maxSeek);
                        txtProgress.setText(maxSeek + "%");
                        return;
                    }

                    if (progress < 20) {
                        seekBar.setProgress(20);
                        txtProgress.setText("20%");
                        return;
                    }

                    txtProgress.setText(String.valueOf(progress) + "%");

                    // Pushes the level only while the filter is on; otherwise only the label
                    // changes.
                    if (isServiceRunning) {
                        collectCurrentDarkerSettings();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Unlike the dim toggle, toggleColor runs for programmatic setChecked calls too, so
            // restoreLatestSettings and the receiver also enable or disable the colour bars
            // through here. A user tap while dimming is off is undone and shows a toast.
            toggleColorFilter.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (buttonView.isPressed()) {
                    if (!toggleDim.isChecked()) {
                        Toast.makeText(BdMainActivity.this, "Please enable 'Screen Dimmer' to use this feature", Toast.LENGTH_SHORT).show();
                        toggleColorFilter.setChecked(false);
                        return;
                    }
                }
                toggleColor(isChecked);
            });
            seekRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each channel bar builds the colour from its own progress and the other two
                    // bars, then saves its channel under its own key. The label shows the channel
                    // as a truncated percent of 255, so 128 shows 50%.
                    currentBdDarkerSettings.setColor(Color.rgb(progress, seekGreen.getProgress(), seekBlue.getProgress()));
                    if (isServiceRunning) {
                        collectCurrentDarkerSettings();
                    }
                    txtRed.setText((int) (((float) progress / 255) * 100) + "%");
                    BdSharedPrefsUtils.setIntegerPreference(BdMainActivity.this, "progressRed", progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            seekGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same scheme as the red bar, with green as the changed channel.
                    currentBdDarkerSettings.setColor(Color.rgb(seekRed.getProgress(), progress, seekBlue.getProgress()));
                    if (isServiceRunning) {
                        collectCurrentDarkerSettings();
                    }

                    txtGreen.setText((int) (((float) progress / 255) * 100) + "%");
                    BdSharedPrefsUtils.setIntegerPreference(BdMainActivity.this, "progressGreen", progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            seekBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    currentBdDarkerSettings.setColor(Color.rgb(seekRed.getProgress(), seekGreen.getProgress(), progress));
                    if (isServiceRunning) {
                        collectCurrentDarkerSettings();
                    }
                    txtBlue.setText((int) (((float) progress / 255) * 100) + "%");
                    BdSharedPrefsUtils.setIntegerPreference(BdMainActivity.this, "progressBlue", progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Only user taps change the limit. Unchecking lowers it to 80 and pulls a higher
            // progress down to 80. That re-enters the dim listener, which pushes the new level if
            // the filter is on.
            cbMinimal.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (cbMinimal.isPressed()) {
                    BdSharedPrefsUtils.setBooleanPreference(this, "isMinDim", isChecked);
                    if (isChecked) {
                        maxSeek = 95;
                        BdSharedPrefsUtils.setIntegerPreference(this, "maxSeek", maxSeek);
                    } else {
                        maxSeek = 80;
                        BdSharedPrefsUtils.setIntegerPreference(this, "maxSeek", maxSeek);
                        if (seekBar.getProgress() > 80) {
                            seekBar.setProgress(80);
                        }
                    }
                }
            });
            layoutSchedule.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(BdMainActivity.this, BdScheduleActivity.class);
                startActivity(intent);
            });
            imgSettings.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(BdMainActivity.this, BdSettingsActivity.class);
                startActivity(intent);
            });

            // White ripples go on the schedule and settings buttons and black ripples on the
            // permission buttons, whose backgrounds are then tinted white.
            layoutSchedule.setBackground(getBackgroundDrawable(Color.WHITE, ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corners, getTheme())));
            imgSettings.setBackground(getBackgroundDrawable(Color.WHITE, ResourcesCompat.getDrawable(getResources(), R.drawable.circle, getTheme())));
            txtYes.setBackground(getBackgroundDrawable(Color.BLACK, ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corners2, getTheme())));
            txtNo.setBackground(getBackgroundDrawable(Color.BLACK, ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corners2, getTheme())));
            txtNo.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            txtYes.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            // Declining the panel closes the whole task in a toggle-only launch; with showMain it
            // only hides the panel.
            txtNo.setOnClickListener(view -> {
                if (getIntent().getStringExtra("showMain") == null) {
                    layoutPermission.setVisibility(View.GONE);
                    this.finishAffinity();
                } else {
                    layoutPermission.setVisibility(View.GONE);
                }
            });
            // Opens the system overlay setting for this package with request code 0, which
            // onActivityResult handles. If permission already exists, the service starts directly.
            txtYes.setOnClickListener(view -> {
                layoutPermission.setVisibility(View.GONE);
                if (!Settings.canDrawOverlays(this)) {
                    BdSharedPrefsUtils.setBooleanPreference(this, "isNotShowOpenAd", true);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
                    startActivityForResult(intent, 0);
                } else {
                    prepareForService();
                }
            });
        }
    }

    /**
     * Forwards results to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * From API 25, publishes one dynamic shortcut that opens BdSplashActivity with the showMain
     * extra set, so the full screen shows instead of the toggle-only path. setDynamicShortcuts
     * replaces any earlier dynamic shortcuts.
     */
    @SuppressLint("WrongConstant")
    private void showShortCut() {
        //Shortcuts action
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            ShortcutInfo shortcut1 = BdApiHelper.createShortcutInfoBuilder(this, "id1")
                    .setShortLabel("Settings")
                    .setLongLabel("Settings")
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_quick_setting_icon))
                    .setIntent(new Intent(this, BdSplashActivity.class).putExtra("showMain", "yus").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction("yes"))
                    .build();
            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut1));
        }
    }

    /**
     * Enables or disables the three colour bars and sets the colour flag on the settings. It
     * pushes to the filter only while the filter is on, because collectCurrentDarkerSettings would
     * otherwise activate it.
     */
    private void toggleColor(boolean useColor) {
        initPreviousFilter();
        if (useColor) {
            seekRed.setEnabled(true);
            seekGreen.setEnabled(true);
            seekBlue.setEnabled(true);
            currentBdDarkerSettings.setUseColor(true);
        } else {
            seekRed.setEnabled(false);
            seekGreen.setEnabled(false);
            seekBlue.setEnabled(false);
            currentBdDarkerSettings.setUseColor(false);
        }
        if (isServiceRunning) {
            collectCurrentDarkerSettings();
        }
    }

    /**
     * Flips the filter. Turning on restores the colour and minimal controls from preferences, then
     * calls collectCurrentDarkerSettings while isServiceRunning is still false, so it activates
     * rather than updates; the flag is set only afterwards. Turning off removes the filter and
     * clears both checkboxes and the colour toggle.
     */
    private void toggleBySwitch() {
        initPreviousFilter();
        if (!isServiceRunning) {
            cbMinimal.setEnabled(true);
            if (isColor) {
                toggleColorFilter.setChecked(true);
                seekBlue.setEnabled(true);
                seekRed.setEnabled(true);
                seekGreen.setEnabled(true);
            }
            if (BdSharedPrefsUtils.getBooleanPreference(this, "isMinDim", false)) {
                cbMinimal.setChecked(true);
            }
            collectCurrentDarkerSettings();
            // collectCurrentDarkerSettings has just reloaded lastAlpha from the value it saved
            // from this bar, so the bar keeps its position.
            seekBar.setProgress((int) lastAlpha);
            seekBar.setEnabled(true);
            isServiceRunning = true;
            BdSharedPrefsUtils.setBooleanPreference(this, "isServiceRunning", isServiceRunning, "toggleBySwitch");
        } else {
            cbMinimal.setEnabled(false);
            if (cbMinimal.isChecked()) {
                cbMinimal.setChecked(false);
            }
            seekBar.setEnabled(false);

            BdScreenFilterService.removeScreenFilter();
            isServiceRunning = false;
            BdSharedPrefsUtils.setBooleanPreference(this, "isServiceRunning", isServiceRunning, "toggleBySwitch");
            if (toggleColorFilter.isChecked()) {
                toggleColorFilter.setChecked(false);
                seekBlue.setEnabled(false);
                seekRed.setEnabled(false);
                seekGreen.setEnabled(false);
                cbMinimal.setChecked(false);
            }
        }
        // darkerNotification must already exist here; checkVersionAndStart, onResume,
        // onActivityResult or the receiver create it.
        darkerNotification.updateStatus(isServiceRunning);
    }

    /**
     * Register BroadcastReceiver
     */
    private void initializeReceiver() {
        // Each received intent first reloads the saved filter values and sets "isQs" to true. Each
        // one ends by replacing the notification with one showing the current state.
        broadcastReceiver = new BroadcastReceiver() {
            @SuppressLint("UnspecifiedImmutableFlag")
            @Override
            public void onReceive(Context context, Intent intent) {
                initPreviousFilter();
                BdSharedPrefsUtils.setBooleanPreference(context, "isQs", true);
                // Schedule check on a minute tick: it fires START or STOP when the saved hour and
                // minute equal the current ones. A missing hour or minute key defaults to the
                // current time, so that half of the comparison always matches.
                if (Objects.equals(intent.getAction(), Intent.ACTION_TIME_TICK)) {
                    Calendar currentTime = Calendar.getInstance();
                    boolean isTimer = BdSharedPrefsUtils.getBooleanPreference(BdMainActivity.this, "isTimer", false);
                    boolean isStart = BdSharedPrefsUtils.getBooleanPreference(BdMainActivity.this, "isStart", false);
                    boolean isStop = BdSharedPrefsUtils.getBooleanPreference(BdMainActivity.this, "isStop", false);
                    if (isTimer) {
                        if (isStart) {
                            int startHour = BdSharedPrefsUtils.getIntegerPreference(BdMainActivity.this, "startHour", currentTime.get(Calendar.HOUR_OF_DAY));
                            int startMin = BdSharedPrefsUtils.getIntegerPreference(BdMainActivity.this, "startMin", currentTime.get(Calendar.MINUTE));
                            if (startHour == currentTime.get(Calendar.HOUR_OF_DAY) && startMin == currentTime.get(Calendar.MINUTE)) {
                                sendBroadcast(new Intent(ACTION_START).setPackage("com.oblevik.scrlghfilter"));
                            }
                        }
                        if (isStop) {
                            int stopHour = BdSharedPrefsUtils.getIntegerPreference(BdMainActivity.this, "stopHour", currentTime.get(Calendar.HOUR_OF_DAY));
                            int stopMin = BdSharedPrefsUtils.getIntegerPreference(BdMainActivity.this, "stopMin", currentTime.get(Calendar.MINUTE));
                            if (stopHour == currentTime.get(Calendar.HOUR_OF_DAY) && stopMin == currentTime.get(Calendar.MINUTE)) {
                                sendBroadcast(new Intent(ACTION_STOP).setPackage("com.oblevik.scrlghfilter"));
                            }
                        }
                    }
                }

                // Toggles the filter and saves the flag tagged with the action. It then broadcasts
                // PRESS_BUTTON_ACTIVITY with the new state, so this same receiver updates the
                // views. This if stands apart from the else-if chain below, which it then falls
                // through without a match.
                if (("PRESS_BUTTON").equals(intent.getAction())) {
                    if (!isServiceRunning) {
                        collectReceiveDarkerSettings();
                        isServiceRunning = true;
                        BdSharedPrefsUtils.setBooleanPreference(BdMainActivity.this, "isServiceRunning", isServiceRunning, intent.getAction());
                    } else {
                        BdScreenFilterService.removeScreenFilter();
                        isServiceRunning = false;
                        BdSharedPrefsUtils.setBooleanPreference(BdMainActivity.this, "isServiceRunning", isServiceRunning, intent.getAction());
                    }
                    sendBroadcast(new Intent("PRESS_BUTTON_ACTIVITY")
                            .putExtra("checked", isServiceRunning).setPackage("com.oblevik.scrlghfilter"));
                }

                // Same toggle as PRESS_BUTTON, for the action constant defined in
                // BdDarkerNotification.
                if ((BdDarkerNotification.PRESS_BUTTON_SERVICE).equals(intent.getAction())) {
                    if (!isServiceRunning) {
                        collectReceiveDarkerSettings();
                        isServiceRunning = true;
                        BdSharedPrefsUtils.setBooleanPreference(BdMainActivity.this, "isServiceRunning", isServiceRunning, intent.getAction());
                    } else {
                        BdScreenFilterService.removeScreenFilter();
                        isServiceRunning = false;
                        BdSharedPrefsUtils.setBooleanPreference(BdMainActivity.this, "isServiceRunning", isServiceRunning, intent.getAction());
                    }
                    sendBroadcast(new Intent("PRESS_BUTTON_ACTIVITY")
                            .putExtra("checked", isServiceRunning).setPackage("com.oblevik.scrlghfilter"));
                } else if (("INCREASE_DIM").equals(intent.getAction())) {
                    // Steps the saved level up by 5, capped at maxSeek, then reapplies it from
                    // preferences. Example: 78 with maxSeek 80 saves 80; at 80 nothing happens.
                    if (isServiceRunning) {
                        if (lastAlpha < maxSeek) {
                            if (lastAlpha + 5 <= maxSeek) {
                                BdSharedPrefsUtils.setFloatPreference(BdMainActivity.this, alpha, lastAlpha + 5);
                            } else {
                                BdSharedPrefsUtils.setFloatPreference(BdMainActivity.this, alpha, maxSeek);
                            }
                            collectReceiveDarkerSettings();
                            sendBroadcast(new Intent("PRESS_BUTTON_ACTIVITY")
                                    .putExtra("checked", isServiceRunning).setPackage("com.oblevik.scrlghfilter"));
                        }
                    }
                } else if (("DECREASE_DIM").equals(intent.getAction())) {
                    if (isServiceRunning) {
                        // Steps down by 5 with a floor of 20: 23 saves 20, 30 saves 25, and at 20
                        // nothing happens.
                        if (lastAlpha > 20) {
                            if (lastAlpha - 5 <= 20) {
                                BdSharedPrefsUtils.setFloatPreference(BdMainActivity.this, alpha, 20);
                            } else {
                                BdSharedPrefsUtils.setFloatPreference(BdMainActivity.this, alpha, lastAlpha - 5);
                            }
                            collectReceiveDarkerSettings();
                            sendBroadcast(new Intent("PRESS_BUTTON_ACTIVITY")
                                    .putExtra("checked", isServiceRunning).setPackage("com.oblevik.scrlghfilter"));
                            Log.d("DECREASE_DIM", "DECREASE_DIM");
                        }
                    }
                } else if (("PRESS_BUTTON_ACTIVITY").equals(intent.getAction())) {
                    // Syncs the views to the broadcast state; without a checked extra they show
                    // off. Programmatic setChecked on the dim toggle does not reach its action,
                    // but on the colour toggle it runs toggleColor.
                    toggleDim.setChecked(intent.getBooleanExtra("checked", false));
                    seekBar.setEnabled(intent.getBooleanExtra("checked", false));
                    seekBar.setProgress((int) lastAlpha);
                    if (intent.getBooleanExtra("checked", false)) {
                        cbMinimal.setEnabled(true);
                        if (BdSharedPrefsUtils.getBooleanPreference(BdMainActivity.this, "isMinDim", false)) {
                            cbMinimal.setChecked(true);
                        }
                        if (isColor) {
                            toggleColorFilter.setChecked(true);
                            seekBlue.setEnabled(true);
                            seekRed.setEnabled(true);
                            seekGreen.setEnabled(true);
                        }
                    } else {
                        cbMinimal.setEnabled(false);
                        if (cbMinimal.isChecked()) {
                            cbMinimal.setChecked(false);
                        }
                        if (toggleColorFilter.isChecked()) {
                            toggleColorFilter.setChecked(false);
                            seekBlue.setEnabled(false);
                            seekRed.setEnabled(false);
                            seekGreen.setEnabled(false);
                        }
                    }
                } else if (ACTION_START.equals(intent.getAction())) {
                    // Scheduled start and stop act only when the state differs, unlike
                    // PRESS_BUTTON, which always flips it.
                    if (!isServiceRunning) {
                        collectReceiveDarkerSettings();
                        isServiceRunning = true;
                        sendBroadcast(new Intent("PRESS_BUTTON_ACTIVITY")
                                .putExtra("checked", isServiceRunning).setPackage("com.oblevik.scrlghfilter"));
                        BdSharedPrefsUtils.setBooleanPreference(BdMainActivity.this, "isServiceRunning", isServiceRunning, intent.getAction());
                    }
                } else if (ACTION_STOP.equals(intent.getAction())) {
                    if (isServiceRunning) {
                        BdScreenFilterService.removeScreenFilter();
                        isServiceRunning = false;
                        sendBroadcast(new Intent("PRESS_BUTTON_ACTIVITY")
                                .putExtra("checked", isServiceRunning).setPackage("com.oblevik.scrlghfilter"));
                        BdSharedPrefsUtils.setBooleanPreference(BdMainActivity.this, "isServiceRunning", isServiceRunning, intent.getAction());
                    }
                } else if ("STOP_SERVICE".equals(intent.getAction())) {
                    BdScreenFilterService.removeScreenFilter();
                    isServiceRunning = false;
                    sendBroadcast(new Intent("PRESS_BUTTON_ACTIVITY")
                            .putExtra("checked", isServiceRunning).setPackage("com.oblevik.scrlghfilter"));
                    BdSharedPrefsUtils.setBooleanPreference(BdMainActivity.this, "isServiceRunning", isServiceRunning, intent.getAction());

                    Intent stopIntent = new Intent(BdMainActivity.this, BdScreenFilterService.class);
                    stopIntent.setAction("DESTROY_SERVICE");
                    ContextCompat.startForegroundService(context, stopIntent);
                }
                // Each broadcast creates a new notification object that replaces the static one.
                darkerNotification = new BdDarkerNotification(BdMainActivity.this);
                darkerNotification.updateStatus(isServiceRunning);

            }
        };
        // Registered as not exported, so only broadcasts from this app reach it. The intents this
        // class sends set this app's package.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PRESS_BUTTON_ACTIVITY");
        intentFilter.addAction("PRESS_BUTTON");
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Check the user's overlay permission before launching the service
     */
    private void checkVersionAndStart() {
        // If the user granted the overlay permission, start the system overlay service.
        if (Settings.canDrawOverlays(this)) {
            prepareForService();
            // Created here only when missing; onResume replaces it every time.
            if (darkerNotification == null) {
                darkerNotification = new BdDarkerNotification(this);
            }
            darkerNotification.updateStatus(isServiceRunning);
        }
    }

    /**
     * Start the system overlay service.
     */
    public void prepareForService() {
        Intent intent = new Intent(this, BdScreenFilterService.class);
        //On Oreo and higher call startForegroundService, otherwise call startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, intent);
        } else {
            startService(intent);
        }
    }


    /**
     * Initialize the necessary data
     */
    private void initData() {
        // Loads the saved on state; restoreServiceRunning may reset it right afterwards.
        isServiceRunning = BdSharedPrefsUtils.getBooleanPreference(this, "isServiceRunning", false);
        layoutPermission = findViewById(R.id.layouTPermission);
        txtYes = findViewById(R.id.txtYes);
        txtNo = findViewById(R.id.txtNo);
    }

    /**
     * Initialize view objects
     */
    private void initView() {
        layoutSchedule = findViewById(R.id.layoutSchedule);
        imgSettings = findViewById(R.id.imgSetting);
        toggleDim = findViewById(R.id.toggleDim);
        toggleColorFilter = findViewById(R.id.toggleColor);
        seekBar = findViewById(R.id.seekBar);
        cbMinimal = findViewById(R.id.cbMinimal);
        txtProgress = findViewById(R.id.txtProgress);
        view = findViewById(R.id.layoutMain);
        seekBlue = findViewById(R.id.seekBarBlue);
        seekRed = findViewById(R.id.seekBarRed);
        seekGreen = findViewById(R.id.seekBarGreen);
        txtBlue = findViewById(R.id.txtProgressBlue);
        txtGreen = findViewById(R.id.txtProgressGreen);
        txtRed = findViewById(R.id.txtProgressRed);
        toolbar = findViewById(R.id.layoutActionBar);
    }

    /**
     * Toggle-only path: asks the receiver to flip the filter and closes every activity in the
     * task.
     */
    private void toggleDimming() {
        sendBroadcast(new Intent("PRESS_BUTTON").setPackage("com.oblevik.scrlghfilter"));
        finishAffinity();
    }

    /**
     * Only shows the in-app panel; the system settings screen opens from txtYes.
     */
    private void checkPermissions() {
        layoutPermission.setVisibility(View.VISIBLE);
    }

    /**
     * unregisterReceiver throws if this receiver is not registered, as after the first-run path
     * skipped initializeReceiver; the exception is ignored.
     */
    private void doCleanBeforeExit() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BdSharedPrefsUtils.setBooleanPreference(this, "isServiceRunning", isServiceRunning, "onDestroy");
        doCleanBeforeExit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is saved on every pause and on destroy, with the caller's name as the last
        // argument.
        BdSharedPrefsUtils.setBooleanPreference(this, "isServiceRunning", isServiceRunning, "onPause");
    }

    /**
     * Reloads the colour flag, dim percent (default 40), colour and maxSeek (default 80). When no
     * combined colour is saved, the fallback is built from the per-channel keys, each defaulting
     * to 20, giving rgb(20, 20, 20). Most handlers call this first so they act on the latest saved
     * values.
     */
    private void initPreviousFilter() {
        isColor = BdSharedPrefsUtils.getBooleanPreference(this, useColor, false);
        lastAlpha = BdSharedPrefsUtils.getFloatPreference(this, alpha, 40);
        lastColor = BdSharedPrefsUtils.getIntegerPreference(this, color, Color.rgb(BdSharedPrefsUtils.getIntegerPreference(this, "progressRed", 20),
                BdSharedPrefsUtils.getIntegerPreference(this, "progressGreen", 20), BdSharedPrefsUtils.getIntegerPreference(this, "progressBlue", 20)));
        maxSeek = BdSharedPrefsUtils.getIntegerPreference(this, "maxSeek", 80);
    }

    /**
     * Each resume rechecks service state and preferences. With overlay permission and no back
     * press, it starts the service and recreates the notification; in toggle-only launches it also
     * sends PRESS_BUTTON and closes the task. super.onResume runs last.
     */
    @Override
    protected void onResume() {
        restoreServiceRunning();
        initPreviousFilter();

        if (Settings.canDrawOverlays(this)) {
            if (isBack == 0) {
                prepareForService();
                darkerNotification = new BdDarkerNotification(this);
                darkerNotification.updateStatus(isServiceRunning);
                if (getIntent().getStringExtra("showMain") == null) {
                    sendBroadcast(new Intent("PRESS_BUTTON").setPackage("com.oblevik.scrlghfilter"));
                    finishAffinity();
                }
            }
        } else {
            if (isServiceRunning) {
                finishAffinity();
            }
        }
        restoreLatestSettings();
        super.onResume();
    }

    /**
     * Clears the saved flag when the service is absent or overlay drawing is not allowed; it never
     * sets the flag to true.
     */
    private void restoreServiceRunning() {
        if ((!isMyServiceRunning(BdScreenFilterService.class)) || !Settings.canDrawOverlays(this)) {
            BdSharedPrefsUtils.setBooleanPreference(this, "isServiceRunning", false, "onResume");
            isServiceRunning = false;
        }
    }

    /**
     * Pushes saved state into the views. The dim bar gets the settings fraction times 100, so 0.4
     * shows 40, and its listener then clamps that to 20..maxSeek. The colour bars come from the
     * per-channel preferences. The minimal checkbox and the colour toggle are checked only while
     * the filter is on.
     */
    @SuppressLint("SetTextI18n")
    private void restoreLatestSettings() {
        currentBdDarkerSettings = BdDarkerSettings.getCurrentSettings();
        seekBar.setProgress((int) (100 * currentBdDarkerSettings.getAlpha()));
        txtProgress.setText(String.valueOf(seekBar.getProgress()) + "%");
        seekBar.setEnabled(isServiceRunning);
        seekRed.setProgress(BdSharedPrefsUtils.getIntegerPreference(this, "progressRed", 20));
        seekGreen.setProgress(BdSharedPrefsUtils.getIntegerPreference(this, "progressGreen", 20));
        seekBlue.setProgress(BdSharedPrefsUtils.getIntegerPreference(this, "progressBlue", 20));
        txtRed.setText((int) (((float) seekRed.getProgress() / 255) * 100) + "%");
        txtGreen.setText((int) (((float) seekGreen.getProgress() / 255) * 100) + "%");
        txtBlue.setText((int) (((float) seekBlue.getProgress() / 255) * 100) + "%");
        if (isServiceRunning) {
            boolean isMin = BdSharedPrefsUtils.getBooleanPreference(this, "isMinDim", false);
            cbMinimal.setChecked(isMin);
        } else {
            cbMinimal.setChecked(false);
        }
        if (currentBdDarkerSettings.isUseColor() && isServiceRunning) {
            toggleColorFilter.setChecked(true);
            seekBlue.setEnabled(true);
            seekRed.setEnabled(true);
            seekGreen.setEnabled(true);
        } else {
            toggleColorFilter.setChecked(false);
            seekBlue.setEnabled(false);
            seekRed.setEnabled(false);
            seekGreen.setEnabled(false);
        }
        toggleDim.setChecked(isServiceRunning);
    }

    /**
     * Reads the views into the settings object, with alpha as a fraction, and into preferences,
     * with alpha as a percent. It then updates the live filter, or activates it when off;
     * activation exceptions are ignored. Afterwards, initPreviousFilter makes lastAlpha and the
     * other fields match what was just saved.
     */
    @SuppressLint("WrongConstant")
    public void collectCurrentDarkerSettings() {
        currentBdDarkerSettings.setAlpha((float) seekBar.getProgress() / 100);
        currentBdDarkerSettings.setUseColor(toggleColorFilter.isChecked());
        currentBdDarkerSettings.setColor(Color.rgb(seekRed.getProgress(), seekGreen.getProgress(), seekBlue.getProgress()));
        currentBdDarkerSettings.saveCurrentSettings();

        BdSharedPrefsUtils.setFloatPreference(this, alpha, seekBar.getProgress());
        BdSharedPrefsUtils.setBooleanPreference(this, useColor, toggleColorFilter.isChecked());
        BdSharedPrefsUtils.setIntegerPreference(this, color, Color.rgb(seekRed.getProgress(), seekGreen.getProgress(), seekBlue.getProgress()));


        if (isServiceRunning) {
            BdScreenFilterService.updateScreenFilter(currentBdDarkerSettings);
        } else {
            try {
                BdScreenFilterService.activateScreenFilter(currentBdDarkerSettings);
            } catch (Exception e) {
                //do nothing
            }
        }
        initPreviousFilter();
        if (darkerNotification == null) {
            darkerNotification = new BdDarkerNotification(this);
        }
        darkerNotification.updateStatus(isServiceRunning);
        darkerNotification.updateStatus(isServiceRunning);
    }

    /**
     * Same push as collectCurrentDarkerSettings, but driven by preferences instead of views, so
     * broadcasts can apply it without the screen. It starts from the stored settings and overrides
     * alpha, colour flag and colour; a saved 80 becomes 0.8.
     */
    public void collectReceiveDarkerSettings() {
        initPreviousFilter();
        currentBdDarkerSettings = BdDarkerSettings.getCurrentSettings();
        currentBdDarkerSettings.setAlpha(lastAlpha / 100);
        currentBdDarkerSettings.setUseColor(isColor);
        currentBdDarkerSettings.setColor(lastColor);
        currentBdDarkerSettings.saveCurrentSettings();

        if (isServiceRunning) {
            BdScreenFilterService.updateScreenFilter(currentBdDarkerSettings);
        } else {
            try {
                BdScreenFilterService.activateScreenFilter(currentBdDarkerSettings);
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    /*Permission check result*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if received result code
        // is equal our requested code for draw permission
        if (requestCode == 0) {
            // Request code 0 comes from the overlay settings screen opened by txtYes. Notification
            // permission is checked first, and without it the request is made again with code 11.
            // With overlay granted, it updates the notification, starts the service and sends
            // PRESS_BUTTON so the filter turns on. If overlay is refused in a toggle-only launch,
            // the receiver is unregistered and the task closes.
            if (EasyPermissions.hasPermissions(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                if (Settings.canDrawOverlays(this)) {
                    // continue here - permission was granted
                    darkerNotification = new BdDarkerNotification(this);
                    darkerNotification.updateStatus(isServiceRunning);
                    prepareForService();
                    sendBroadcast(new Intent("PRESS_BUTTON").setPackage("com.oblevik.scrlghfilter"));
                } else {
                    if (getIntent().getStringExtra("showMain") == null) {
                        doCleanBeforeExit();
                        this.finishAffinity();
                    }
                }

            } else {
                EasyPermissions.requestPermissions(this, "Please allow notification permission to control brightness without opening app.", 11, android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Stops onResume from running the toggle-only flow after a return. Back does not call
        // super: while the permission panel shows it does nothing, otherwise rateAppDialog shows
        // the dialog or closes the task.
        isBack = 1;
        if (layoutPermission.getVisibility() != View.VISIBLE) {
            rateAppDialog(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Once notification permission is granted, overlay permission is still needed, so the
        // panel shows and the toggle resets for another tap.
        checkPermissions();
        toggleDim.setChecked(false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The app settings screen is offered only when a permission is permanently denied; a plain
        // denial leaves the toggle off.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
