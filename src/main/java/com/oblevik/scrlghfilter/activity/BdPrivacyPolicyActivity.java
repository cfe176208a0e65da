/*
 * Displays a privacy policy page packaged in the app's assets inside a WebView, under a toolbar
 * whose back arrow runs the same path as the system back action.
 */
package com.oblevik.scrlghfilter.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblevik.scrlghfilter.R;

public class BdPrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_activity_privacy_policy);
        //toolbar setup
        toolbarSetup();
        WebView privacyWebView = findViewById(R.id.privacypolicyweb);
        WebSettings webSettings = privacyWebView.getSettings();
        // JavaScript is turned on before loading, so any scripts in the bundled page can run.
        webSettings.setJavaScriptEnabled(true);
        privacyWebView.loadUrl("file:///android_asset/privacypolicy.html");

    }
    private void toolbarSetup() {

        Toolbar toolbar = findViewById(R.id.layoutActionBar);
        // Installing the toolbar as the support action bar is what makes the getSupportActionBar()
        // calls below act on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }
}
