/*
 * Final tutorial screen: the previous arrow returns to the notification tutorial, and the next
 * arrow clears the first-run flag, then opens the main screen or just closes, depending on the
 * fromTutorial extra.
 */
package com.oblevik.scrlghfilter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblevik.scrlghfilter.R;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

public class BdQuickTutorialActivity extends AppCompatActivity {
    ImageView imgNext, imgPrevious;
    /**
     * Time of the last accepted next tap, used to ignore repeat taps within one second.
     */
    long mLastClickTime = 0;
    boolean fromTutorial=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_activity_quick_tutorial);
        init();
        imgPrevious.setOnClickListener(v -> {
            startActivity(new Intent(BdQuickTutorialActivity.this, BdTutorialNotifyActivity.class).putExtra("fromTutorial",fromTutorial));
            finish();
        });
        imgNext.setOnClickListener(v -> {
            // Debounce: a tap at 5000 ms after one accepted at 4400 ms gives 600 < 1000, so it is
            // dropped.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            BdSharedPrefsUtils.setBooleanPreference(BdQuickTutorialActivity.this, BdMainActivity.isOpenedFirst, false);
            // When fromTutorial is true, the screen only finishes and does not open the main
            // screen.
            if (!fromTutorial)
                startActivity(new Intent(BdQuickTutorialActivity.this, BdMainActivity.class).putExtra("showMain","yus"));
            finish();

        });
    }

    private void init() {
        imgNext = findViewById(R.id.imgNext);
        imgPrevious = findViewById(R.id.imgPrevious);
        // A missing extra defaults to false, so a plain launch leads on to the main screen.
        fromTutorial=getIntent().getBooleanExtra("fromTutorial",false);


    }
}
