/*
 * Shows the license agreement from a bundled HTML asset and returns the user's answer to the
 * caller as the activity result: accepting gives RESULT_OK and declining gives RESULT_CANCELED.
 */
package com.bratania.cube;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bratania.base.GeoBaseActivity;

public class EULAActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btnDeclineEula).setOnClickListener(this);
        findViewById(R.id.btnAcceptEula).setOnClickListener(this);
        
        WebView eulaWebView = (WebView) findViewById(R.id.eulaView);
        eulaWebView.getSettings().setJavaScriptEnabled(true);
        // The page is loaded from the app's assets with JavaScript enabled.
        eulaWebView.loadUrl("file:///android_asset/eula_eng.html");
    }

    @Override
    public void onClick(View v) {
        // Leaving with the back key sets no result, so the caller sees the default
        // RESULT_CANCELED, the same as declining.
        switch (v.getId()) {
            case R.id.btnAcceptEula:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btnDeclineEula:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
