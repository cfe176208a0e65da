/*
 * Shows the first tutorial page, which explains the launcher-icon tap and long-press actions, and
 * opens BdTutorialNotifyActivity when the next arrow is tapped. The fromTutorial flag read from
 * the launching intent is handed on unchanged. Each page finishes itself when it opens the next,
 * so only one page sits on the back stack.
 */
package com.oblevik.scrlghfilter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblevik.scrlghfilter.R;

public class BdTutorialDimActivity extends AppCompatActivity {
    TextView txtTap,txtLongPress;
    ImageView imgNext;
    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds; the starting value of 0 lets
     * the first tap through.
     */
    long mLastClickTime = 0;
    boolean fromTutorial = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_activity_tutorial_dim);
        init();

        // Html.fromHtml renders the font tags, so the key words appear in color.
        txtTap.setText(Html.fromHtml("Tap on app's icon to <font color=#eb4d4b>ON/OFF </font>dimming."));
        txtLongPress.setText(Html.fromHtml("Long press on app's icon to open <font color=#eb4d4b>SETTINGS.</font>(Supported from Android 8.0 and above versions)"));
        imgNext.setOnClickListener(v -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(BdTutorialDimActivity.this, BdTutorialNotifyActivity.class).putExtra("fromTutorial", fromTutorial));
            finish();
        });
    }


    private void init() {
        txtTap = findViewById(R.id.txtTap);
        txtLongPress = findViewById(R.id.txtLongPress);

        imgNext = findViewById(R.id.imgNext);
        fromTutorial = getIntent().getBooleanExtra("fromTutorial", false);
    }
}
