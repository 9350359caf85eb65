package com.garvinix.skiapp.module.pub.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.BaseActivity;

/**
 * Shows a web page. The "data" bundle carries the title ("title") and the URL ("content").
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private Bundle data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        data = getIntent().getBundleExtra("data");
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
        setTitle(data.getString("title"));
        setTitleLeft();
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(data.getString("content"));
    }

    @Override
    public void setListener() {
    }
}
