/*
 * Opens the URL from the URL_KEY extra in a JavaScript-enabled WebView, with an optional title
 * from TITLE_KEY, and finishes at once when no URL is given. tel: links are caught before loading
 * and turned into a confirm dialog that places the call. Both the on-screen back button and the
 * back key step back through web history before closing.
 */
package com.dravania.shequcsip.phone.page.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.widget.AlertDialogHelper;

/**
 * 便民查询
 */
public class BianMinChaXunWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL_KEY = "urlKey";
    public static final String TITLE_KEY = "titleKey";

    private WebView webView;

    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bianminchaxunlayout);
        webView = (WebView) findViewById(R.id.bianminchaxun_webview);
        backButton = (Button) findViewById(R.id.bianminchaxun_btn);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning true tells the WebView this URL was handled, so a tel: link is never
                // loaded as a page.
                boolean ret = true;

                if (url.startsWith("tel:")) {
                    // Strips the 4-character scheme: "tel:123" shows "123" in the prompt, while
                    // confirming still dials the full URL.
                    String phoneNumber = url.substring("tel:".length());
                    AlertDialogHelper.getInstance().showConfirmDialog(BianMinChaXunWebViewActivity.this, "呼叫:" + phoneNumber + " 吗?", "取消", "呼叫", new AlertDialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                } else {
                    // Other URLs get the base WebViewClient answer, false, so the page loads
                    // inside this WebView rather than in another app.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        });

        String url = getIntent().getStringExtra(URL_KEY);
        // The title and click listener are set only when a URL exists; otherwise the screen closes
        // before showing anything.
        if (!TextUtils.isEmpty(url)) {

            TextView textTitle = (TextView) findViewById(R.id.bianminchaxun_text_title);
            String title = getIntent().getStringExtra(TITLE_KEY);
            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(title);
            }

            backButton.setOnClickListener(this);

            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bianminchaxun_btn:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Acts only on the first event of a held back key, so holding it does not pop several
        // history entries; returning true stops default handling from also closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }


        return ret;
    }
}
