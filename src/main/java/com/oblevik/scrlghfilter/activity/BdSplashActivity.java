/*
 * Shows the splash layout for two seconds, then opens BdMainActivity with the incoming "showMain"
 * extra passed on, and finishes so back does not return here.
 */
package com.oblevik.scrlghfilter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.oblevik.scrlghfilter.R;

public class BdSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_activity_splash);
        new Handler().postDelayed(() -> {
            startActivity(new Intent(BdSplashActivity.this, BdMainActivity.class)
                    .putExtra("showMain", getIntent().getStringExtra("showMain")));
            finish();
        }, 2000);

    }

}
