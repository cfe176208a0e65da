/*
 * Shows the second tutorial page: the next arrow goes to BdQuickTutorialActivity and the previous
 * arrow goes back to BdTutorialDimActivity. Each move carries the fromTutorial flag and finishes
 * this page, so pages replace one another instead of stacking.
 */
package com.oblevik.scrlghfilter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblevik.scrlghfilter.R;

public class BdTutorialNotifyActivity extends AppCompatActivity {
    ImageView imgNext,imgPrevious;
    long mLastClickTime = 0;
    boolean fromTutorial = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_activity_tutorial_notify);
        imgNext = findViewById(R.id.imgNext);
        imgPrevious = findViewById(R.id.imgPrevious);
        fromTutorial = getIntent().getBooleanExtra("fromTutorial", false);
        imgNext.setOnClickListener(v -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(BdTutorialNotifyActivity.this, BdQuickTutorialActivity.class)
                    .putExtra("showMain", "yus").putExtra("fromTutorial", fromTutorial));
            finish();
        });
        imgPrevious.setOnClickListener(v -> {
            startActivity(new Intent(BdTutorialNotifyActivity.this, BdTutorialDimActivity.class).putExtra("fromTutorial", fromTutorial));
            finish();
        });
    }

}
