/*
 * Runs the settings screen: it loads a banner and an interstitial ad, reads the shake preference,
 * and wires each row to an action. Preferences are written through BdSharedPrefsUtils. Filter
 * start and stop requests go out as package-scoped broadcasts, which BdMainActivity's shared
 * static receiver handles once registerReceiever has registered it here. onCreate fixes the order:
 * views are found and isShake is read before the toggle is set up, and onDestroy undoes the
 * registration and the banner. The interstitial is loaded at start and shown, if ready, when the
 * user leaves by back or by the toolbar arrow.
 */
package com.oblevik.scrlghfilter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.oblevik.scrlghfilter.R;
import com.oblevik.scrlghfilter.utils.BdAppRaterUtils;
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

public class BdSettingsActivity extends AppCompatActivity {
    LinearLayout layoutRate, layoutShare, layoutPrivacy;
    ToggleButton toggleShake;
    RelativeLayout layoutQuick, layoutReset;
    Toolbar toolbar;
    /**
     * Boxed value read by initData; it must be set before onCreate passes it to setChecked, since
     * unboxing a null would throw.
     */
    Boolean isShake;
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Holds a loaded interstitial until it is used; the callbacks reset it to null on dismissal,
     * show failure or load failure, and showInterstitial does nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_activity_settings);
        adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers loadBanner until the container has been laid out, so getAdSize can read
        // its real width.
        adContainerView.post(() -> loadBanner());
        loadAd();
        // initView and initData must run before the toggle setup below, which uses both
        // toggleShake and isShake.
        initView();
        initData();
        toolbarSetup();
        registerReceiever();
        BdSharedPrefsUtils.setBooleanPreference(BdSettingsActivity.this, "isNotShowOpenAd", false);
        // The stored state is applied before the listener is attached, so restoring it does not
        // write the preference back.
        toggleShake.setChecked(isShake);
        // Each toggle change is saved at once under "isShake"; resetDefaults also goes through
        // this listener when it unchecks the toggle.
        toggleShake.setOnCheckedChangeListener((buttonView, isChecked) -> BdSharedPrefsUtils.setBooleanPreference(BdSettingsActivity.this, "isShake", isChecked));
        layoutRate.setOnClickListener(view -> BdAppRaterUtils.showRateDialogExclusive(BdSettingsActivity.this, R.layout.bd_rateus_dialog, R.id.txtLater, R.id.txtRate));
        layoutShare.setOnClickListener(v -> ShareApp());
        layoutPrivacy.setOnClickListener(v -> startActivity(new Intent(BdSettingsActivity.this, BdPrivacyPolicyActivity.class)));
        // Passing fromTutorial as true marks the tutorial as opened from settings; each tutorial
        // page hands the flag on.
        layoutQuick.setOnClickListener(v -> startActivity(new Intent(BdSettingsActivity.this, BdTutorialDimActivity.class)
                .putExtra("fromTutorial", true)));
        layoutReset.setOnClickListener(v -> showResetAlert());

    }


    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // Fall back to the screen width if the container is not laid out yet
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp for the adaptive size; for example, a 1080 px width at density
        // 2.75 gives 392.7, which the cast truncates to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_settings));
        // Clearing the container first keeps a single AdView in it if this method runs again.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Any exception, such as findViewById returning null for a view missing from the
                // layout, is caught and ignored.
                try {
                    findViewById(R.id.tv_ad).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                try {
                    // On failure the whole placement is hidden, not just the label.
                    findViewById(R.id.banneradsplacement).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                }
            }
        });
        adView.loadAd(adRequest);
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.interstitial_settings), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the reference after the ad closes stops
                                // showInterstitial from showing the same ad again.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show." + adError.getMessage());

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.i(TAG, adError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }
    String TAG="adsLog";
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_settings), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override

                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.i(TAG, adError.getMessage());
                        mInterstitialAd = null;
                    }
                });

    }
    private void showInterstitial() {
        // With no loaded ad, this does nothing, and the caller goes on to leave the screen without
        // an ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(BdSettingsActivity.this);
        }
    }
    private void resetDefaults() {
        // Writes the default filter values: alpha 40, color overlay off, color rgb(20,20,20) with
        // each channel's progress set to 20 to match, minimum dim off and maxSeek 80.
        BdSharedPrefsUtils.setFloatPreference(BdSettingsActivity.this, BdMainActivity.alpha, 40);
        BdSharedPrefsUtils.setBooleanPreference(BdSettingsActivity.this, BdMainActivity.useColor, false);
        BdSharedPrefsUtils.setIntegerPreference(BdSettingsActivity.this, BdMainActivity.color, Color.rgb(20, 20, 20));
        BdSharedPrefsUtils.setIntegerPreference(BdSettingsActivity.this, "progressRed", 20);
        BdSharedPrefsUtils.setIntegerPreference(BdSettingsActivity.this, "progressBlue", 20);
        BdSharedPrefsUtils.setIntegerPreference(BdSettingsActivity.this, "progressGreen", 20);
        BdSharedPrefsUtils.setBooleanPreference(BdSettingsActivity.this, "isMinDim", false);
        BdSharedPrefsUtils.setIntegerPreference(BdSettingsActivity.this, "maxSeek", 80);
        // Unchecking fires the toggle listener, which stores isShake as false.
        toggleShake.setChecked(false);
        // Restart the filter so the defaults apply, ending in the state it was in before
        if (BdMainActivity.isServiceRunning) {
            // setPackage limits delivery to this app's own receivers, which matches the
            // not-exported registration in registerReceiever.
            sendBroadcast(new Intent(BdMainActivity.ACTION_STOP).setPackage("com.oblevik.scrlghfilter"));
            sendBroadcast(new Intent(BdMainActivity.ACTION_START).setPackage("com.oblevik.scrlghfilter"));
        } else {
            sendBroadcast(new Intent(BdMainActivity.ACTION_START).setPackage("com.oblevik.scrlghfilter"));
            sendBroadcast(new Intent(BdMainActivity.ACTION_STOP).setPackage("com.oblevik.scrlghfilter"));
        }

    }
    private void registerReceiever() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BdMainActivity.ACTION_START);
        filter.addAction(BdMainActivity.ACTION_STOP);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; the receiver
        // object belongs to BdMainActivity and is unregistered in onDestroy.
        ContextCompat.registerReceiver(BdSettingsActivity.this, BdMainActivity.broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initData() {
        // Defaults to false when the preference has never been saved.
        isShake = BdSharedPrefsUtils.getBooleanPreference(BdSettingsActivity.this, "isShake",
                false);
    }

    @Override
    protected void onDestroy() {
        try {
            // An exception from unregistering, for example when the receiver is not currently
            // registered, is ignored so the rest of teardown still runs.
            unregisterReceiver(BdMainActivity.broadcastReceiver);
        } catch (Exception e) {
        }
        // adView stays null if the posted loadBanner has not run before the screen is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void ShareApp() {
        String appURL = "https://play.google.com/store/apps/details?id=com.oblevik.scrlghfilter";
        String shareBody = "Hey, check out this awesome app : " + appURL;
        Intent sharingIntent = new Intent();
        // ACTION_SEND with type text/plain offers the store link to any app that accepts shared
        // text.
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    private void initView() {
        toolbar = findViewById(R.id.layoutActionBar);
        layoutQuick = findViewById(R.id.layoutQuick);
        toggleShake = findViewById(R.id.toggleShake);
        layoutRate = findViewById(R.id.layoutRate);
        layoutPrivacy = findViewById(R.id.layoutPrivacyPolicy);
        layoutShare = findViewById(R.id.layoutShare);
        layoutReset = findViewById(R.id.layoutReset);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown first and the activity then finishes; the toolbar arrow also calls this
        // method, so both ways out reach the ad.
        showInterstitial();
        super.onBackPressed();
    }
    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Routes the up arrow through onBackPressed instead of to a parent activity, so this exit
        // also shows the interstitial.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void showResetAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to reset the app?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetDefaults();
                        Toast.makeText(BdSettingsActivity.this, "Restored Defaults", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
