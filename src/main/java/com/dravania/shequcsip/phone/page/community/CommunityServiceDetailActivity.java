/*
 * Displays the URL from the URL_KEY extra in a JavaScript-enabled WebView and finishes when the
 * extra is empty or missing. A plain WebViewClient keeps followed links inside the view, and the
 * back button closes the screen without walking web history.
 */
package com.dravania.shequcsip.phone.page.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;

/**
 * 普通的web view页面
 */
public class CommunityServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL_KEY = "urlKey";

    private WebView webView;

    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_service_detail);
        backButton = (Button) findViewById(R.id.back_btn);
        webView = (WebView) findViewById(R.id.webview);
        backButton.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra(URL_KEY);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores which view was clicked; only the back button registers this listener.
        finish();
    }
}
