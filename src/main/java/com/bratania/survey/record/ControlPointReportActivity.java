package com.bratania.survey.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

@SuppressLint("SetJavaScriptEnabled")
public class ControlPointReportActivity extends GeoBaseActivity {

    String filePath;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view);

        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");

        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl("file://" + filePath);

    }
}
