/*
 * Lets the user switch a daily schedule on or off and choose a start time and a stop time, keeping
 * every choice in shared preferences through BdSharedPrefsUtils. onCreate finds the views, reloads
 * the saved values into fields with initData, draws them with setViews and only then attaches
 * listeners. The toggles and the time picker write preferences back and call setTimer or
 * cancelAlarm, where position 0 means stop and any other value means start. An adaptive banner and
 * an interstitial ad are also loaded, and the interstitial is shown when the user leaves through
 * back or the toolbar arrow.
 */
package com.oblevik.scrlghfilter.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblevik.scrlghfilter.R;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;

public class BdScheduleActivity extends AppCompatActivity {
    ToggleButton toggleTimer, toggleStart, toggleStop;
    TextView txtStartTime, txtStopTime;
    Toolbar toolbar;
    /**
     * Hours are 0–23, as given by Calendar.HOUR_OF_DAY and the time picker, and minutes are 0–59;
     * the 12-hour text is derived from them only for display.
     */
    int startHour, startMin, stopHour, stopMin;
    /**
     * These mirror the isTimer, isStart and isStop preferences; each toggle listener calls
     * initData first, so the fields are reloaded from storage before one of them is overwritten.
     */
    boolean isTimer, isStart, isStop;
    /**
     * cancelAlarm uses these as the request codes of the start and stop broadcasts; a
     * PendingIntent only matches an earlier one with the same code and action, so the two values
     * must stay distinct.
     */
    int startReqCode = 333, stopReqCode = 777;
    RelativeLayout layoutStart, layoutStop;

    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_activity_schedule);

        adContainerView = findViewById(R.id.ad_view_container);

        // Posting defers the banner until the container has been laid out, so getAdSize can
        // usually read a real width instead of falling back to the screen width.
        adContainerView.post(() ->
                loadBanner()
        );



        loadInterstitialAd();
        // initView must run before setViews and the listener setup, which all dereference the view
        // fields; initData must run before setViews, which draws from the loaded fields.
        initView();
        initData();
        toolbarSetup();
        // setViews calls setChecked before any listener is attached, so restoring the saved state
        // here fires no callbacks and writes nothing back.
        setViews();
        BdSharedPrefsUtils.setBooleanPreference(BdScheduleActivity.this, "isNotShowOpenAd", false);
        txtStopTime.setOnClickListener(v -> {
            mLastClickTime = SystemClock.elapsedRealtime();
            // Picking a time is ignored while the schedule switch is off, which matches the start
            // and stop rows being hidden then.
            if (toggleTimer.isChecked()) {
                // Position 0 edits the stop time and 1 edits the start time, and the picker opens
                // on the currently stored values.
                showTimePicker(0, stopHour, stopMin);

            }

        });
        txtStartTime.setOnClickListener(v -> {
             mLastClickTime = SystemClock.elapsedRealtime();

            if (toggleTimer.isChecked()) {
                showTimePicker(1, startHour, startMin);

            }

        });

        toggleTimer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            initData();
            // Unlike the start and stop toggles, this preference is written even on programmatic
            // changes, because the write is outside the isPressed check.
            BdSharedPrefsUtils.setBooleanPreference(BdScheduleActivity.this, "isTimer", isChecked);
            BdScheduleActivity.this.isTimer = isChecked;
            // isPressed separates a user tap from a setChecked call made in code, so only a real
            // tap changes the layout, the alarms and the child toggles.
            if (toggleTimer.isPressed())
                if (isChecked)
                {
                    layoutStart.setVisibility(View.VISIBLE);
                    layoutStop.setVisibility(View.VISIBLE);
                    toggleStart.setEnabled(true);
                    toggleStop.setEnabled(true);
                    // isStart and isStop were just reloaded by initData, so turning the schedule
                    // back on restores whichever child toggles were on before it was turned off.
                    if (isStart) {
                        setTimer(startHour, startMin, 1);
                        toggleStart.setChecked(isStart);
                        if (toggleStart.isChecked()) {
                            txtStartTime.setTextColor(Color.WHITE);
                        } else {
                            txtStartTime.setTextColor(getResources().getColor(R.color.color_text_light));
                        }
                    }
                    if (isStop) {
                        setTimer(stopHour, stopMin, 0);
                        toggleStop.setChecked(isStop);
                        if (toggleStop.isChecked()) {
                            txtStopTime.setTextColor(Color.WHITE);
                        } else {
                            txtStopTime.setTextColor(getResources().getColor(R.color.color_text_light));
                        }
                    }

                }

                else {
                    cancelAlarm(startHour, startMin, 1);
                    cancelAlarm(stopHour, stopMin, 0);

                    toggleStart.setChecked(false);
                    toggleStop.setChecked(false);
                    toggleStart.setEnabled(false);
                    toggleStop.setEnabled(false);

                    txtStartTime.setTextColor(getResources().getColor(R.color.color_text_light));
                    txtStopTime.setTextColor(getResources().getColor(R.color.color_text_light));

                    layoutStart.setVisibility(View.GONE);
                    layoutStop.setVisibility(View.GONE);

                }

        });

        toggleStart.setOnCheckedChangeListener((buttonView, isChecked) -> {
            initData();
            BdScheduleActivity.this.isStart = isChecked;
            // The field is updated on every change, but the preference is only written for a user
            // tap, so the programmatic unchecking done when the schedule switch goes off does not
            // erase the saved choice.
            if (toggleStart.isPressed()) {
                BdSharedPrefsUtils.setBooleanPreference(BdScheduleActivity.this, "isStart", isChecked);
                if (isChecked) {
                    setTimer(startHour, startMin, 1);
                    txtStartTime.setTextColor(Color.WHITE);
                } else {
                    cancelAlarm(startHour, startMin, 1);
                    txtStartTime.setTextColor(getResources().getColor(R.color.color_text_light));
                }
            }

        });

        toggleStop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            initData();
            BdScheduleActivity.this.isStop = isChecked;
            if (toggleStop.isPressed()) {
                BdSharedPrefsUtils.setBooleanPreference(BdScheduleActivity.this, "isStop", isChecked);
                if (isChecked) {
                    setTimer(stopHour, stopMin, 0);
                    txtStopTime.setTextColor(Color.WHITE);
                } else {
                    cancelAlarm(stopHour, stopMin, 0);
                    txtStopTime.setTextColor(getResources().getColor(R.color.color_text_light));
                }
            }
        });
    }


    /**
     * Draws the loaded state. The child toggles are only set from isStart and isStop when the
     * schedule is on, and they are enabled only while it is on.
     */
    private void setViews() {
        toggleTimer.setChecked(isTimer);
        if (isTimer) {

            toggleStart.setChecked(isStart);
            toggleStop.setChecked(isStop);

            layoutStart.setVisibility(View.VISIBLE);
            layoutStop.setVisibility(View.VISIBLE);
        } else {
            layoutStart.setVisibility(View.GONE);
            layoutStop.setVisibility(View.GONE);
        }


        if (toggleStart.isChecked()) {
            txtStartTime.setTextColor(Color.WHITE);
        } else {
            txtStartTime.setTextColor(getResources().getColor(R.color.color_text_light));
        }

        if (toggleStop.isChecked()) {
            txtStopTime.setTextColor(Color.WHITE);
        } else {
            txtStopTime.setTextColor(getResources().getColor(R.color.color_text_light));
        }

        toggleStart.setEnabled(toggleTimer.isChecked());
        toggleStop.setEnabled(toggleTimer.isChecked());

        // Hours are shown on a 12-hour clock with a leading zero: 13:07 gives "01:07 PM", 12:05
        // gives "12:05 PM", 0:30 gives "12:30 AM".
        String stopInfo = (((stopHour + 11) % 12 + 1) < 10 ? "0" : "") + ((stopHour + 11) % 12 + 1) +
                ":" + (stopMin < 10 ? "0" : "") + stopMin + " " + (stopHour >= 12 ? "PM" : "AM");

        // "startHour < 12 ? AM : PM" picks the same suffix as the ">= 12" test used for the stop
        // time, e.g. 11 gives AM and 12 gives PM.
        String startInfo = (((startHour + 11) % 12 + 1) < 10 ? "0" : "") + ((startHour + 11) % 12 + 1) +
                ":" + (startMin < 10 ? "0" : "") + startMin + " " + (startHour < 12 ? "AM" : "PM");

        txtStartTime.setText(startInfo);
        txtStopTime.setText(stopInfo);
    }

    /**
     * When nothing has been saved yet, both times default to the current hour and minute, e.g. at
     * 14:25 both show "02:25 PM", and all three flags default to false.
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        startHour = BdSharedPrefsUtils.getIntegerPreference(BdScheduleActivity.this, "startHour", calendar.get(Calendar.HOUR_OF_DAY));
        stopHour = BdSharedPrefsUtils.getIntegerPreference(BdScheduleActivity.this, "stopHour", calendar.get(Calendar.HOUR_OF_DAY));
        startMin = BdSharedPrefsUtils.getIntegerPreference(BdScheduleActivity.this, "startMin", calendar.get(Calendar.MINUTE));
        stopMin = BdSharedPrefsUtils.getIntegerPreference(BdScheduleActivity.this, "stopMin", calendar.get(Calendar.MINUTE));

        isTimer = BdSharedPrefsUtils.getBooleanPreference(BdScheduleActivity.this, "isTimer", false);
        isStart = BdSharedPrefsUtils.getBooleanPreference(BdScheduleActivity.this, "isStart", false);
        isStop = BdSharedPrefsUtils.getBooleanPreference(BdScheduleActivity.this, "isStop", false);


    }

    private void initView() {
        toolbar = findViewById(R.id.layoutActionBar);
        toggleTimer = findViewById(R.id.toggleSchedule);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtStopTime = findViewById(R.id.txtStopTime);
        layoutStart = findViewById(R.id.layoutStart);
        layoutStop = findViewById(R.id.layoutStop);
        toggleStart = findViewById(R.id.toggleStart);
        toggleStop = findViewById(R.id.toggleStop);
    }

    /**
     * The interstitial is requested first, then super.onBackPressed closes the screen; the toolbar
     * arrow is routed here too, so both exits take the same path.
     */
    @Override
    public void onBackPressed() {

        showInterstitialAd();
        super.onBackPressed();
    }

    private void toolbarSetup() {


        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(v -> BdScheduleActivity.this.onBackPressed());


    }


    long mLastClickTime = 0;

    /**
     * Opens a 12-hour picker. On confirm it updates the chosen pair of fields, reruns setTimer
     * only when both the schedule and that row's toggle are on, and shows the new time using the
     * same formatting as setViews.
     */
    private void showTimePicker(int position, int hour, int min) {
        new TimePickerDialog(BdScheduleActivity.this, R.style.TimePickerTheme, (view, hourOfDay, minute) -> {
            String txt = (((hourOfDay + 11) % 12 + 1) < 10 ? "0" : "") + ((hourOfDay + 11) % 12 + 1) +
                    ":" + (minute < 10 ? "0" : "") + minute + " " + (hourOfDay >= 12 ? "PM" : "AM");


            if (position == 0) {
                stopHour = hourOfDay;
                stopMin = minute;
                if (isTimer && isStop)
                    setTimer(stopHour, stopMin, position);

                txtStopTime.setText(txt);
            } else {
                startHour = hourOfDay;
                startMin = minute;
                if (isTimer && isStart)
                    setTimer(startHour, startMin, position);
                txtStartTime.setText(txt);
            }

            // All four values are saved on every confirm, not only the pair that changed, so the
            // stored start and stop times always match the fields.
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "stopHour", stopHour);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "stopMin", stopMin);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "startHour", startHour);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "startMin", startMin);


        }, hour, min, false).show();

    }

    /**
     * Stores the given hour and minute under the stop keys when position is 0 and under the start
     * keys otherwise; it builds an Intent with the matching action from BdMainActivity but does
     * not use it further.
     */
    private void setTimer(int hour, int minute, int position) {
        Intent intent;
        if (position == 0) {
            intent = new Intent();
            intent.setAction(BdMainActivity.ACTION_STOP);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "stopHour", hour);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "stopMin", minute);
        } else {
            intent = new Intent();
            intent.setAction(BdMainActivity.ACTION_START);

            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "startHour", hour);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "startMin", minute);
        }
    }

    /**
     * Saves the time under the same keys as setTimer, then rebuilds the broadcast PendingIntent
     * with the action and request code for that row and passes it to AlarmManager.cancel, which
     * removes any alarm registered with an equal intent.
     */
    private void cancelAlarm(int hour, int minute, int position) {

        int reqCode;
        Intent intent;
        if (position == 0) {
            intent = new Intent(BdMainActivity.ACTION_STOP);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "stopHour", hour);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "stopMin", minute);

            reqCode = stopReqCode;
        } else {
            intent = new Intent(BdMainActivity.ACTION_START);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "startHour", hour);
            BdSharedPrefsUtils.setIntegerPreference(BdScheduleActivity.this, "startMin", minute);
            reqCode = startReqCode;
        }

        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; the action and
        // reqCode are what let this intent match the one being cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                reqCode,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    /**
     * Replaces any child of the container with a new AdView sized by getAdSize, attaches a
     * listener, and then starts the request.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_schedule));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);



        AdRequest adRequest = new AdRequest.Builder().build();



       adView.setAdListener(new AdListener() {
           @Override
           public void onAdLoaded() {
               // The catch covers a missing view in the layout: findViewById returns null and
               // setVisibility throws, and the error is dropped so ad callbacks cannot crash the
               // screen.
               try {
                   View view = findViewById(R.id.tv_ad);
                   view.setVisibility(View.INVISIBLE);
               }catch (Exception e){}

           }

           @Override
           public void onAdFailedToLoad(LoadAdError loadAdError) {
               try {

                 View   view = findViewById(R.id.banneradsplacement);
                   view.setVisibility(View.INVISIBLE);
               }catch (Exception e){}

           }
       });

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * The adaptive banner API takes a width in dp, so the pixel width is divided by the screen
     * density.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // For example, a 1080 px wide container at density 2.75 gives (int) 392.7 = 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Loads one interstitial when the screen opens. On success it is kept in mInterstitialAd and
     * on failure the field is cleared, so showInterstitialAd only shows an ad that has finished
     * loading.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_schedule), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

    }


    String TAG = "adsLog";




    /**
     * Shows the loaded interstitial if there is one and otherwise only logs. The full-screen
     * callback is attached right after show is called.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(BdScheduleActivity.this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                }

                // Clearing the reference once the ad is on screen stops the same ad from being
                // shown again, and since nothing loads a new one, at most one interstitial appears
                // per visit to this screen.
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });

        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");

        }
    }

}
