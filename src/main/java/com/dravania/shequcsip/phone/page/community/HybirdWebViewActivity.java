/*
 * Opens the URL from the URL_KEY extra, titled by TITLE_KEY when present, in a JavaScript-enabled
 * WebView with a small toolbar, and finishes when no URL is supplied. tel: links are intercepted
 * and confirmed in a dialog before an ACTION_CALL intent is started. The toolbar's back-page,
 * forward-page and refresh buttons drive web history and reload, while the header back button
 * closes the screen directly.
 */
package com.dravania.shequcsip.phone.page.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.widget.AlertDialogHelper;

public class HybirdWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL_KEY = "urlKey";
    public static final String TITLE_KEY = "titleKey";

    private Button backButton;
    private View backPageButton;
    private View forwardPageButton;
    private View refreshButton;

    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybird_webview_layout);
        backButton = (Button) findViewById(R.id.back_btn);
        backPageButton = findViewById(R.id.back_page_btn);
        forwardPageButton = findViewById(R.id.forward_page_btn);
        refreshButton = findViewById(R.id.refresh_page_btn);

        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // true means the WebView treats the URL as handled and does not navigate; only
                // tel: links take that path.
                boolean ret = true;

                if (url.startsWith("tel:")) {
                    // For "tel:123" the prompt shows "123", and confirming starts ACTION_CALL with
                    // the unmodified tel: URL.
                    String phoneNumber = url.substring("tel:".length());
                    AlertDialogHelper.getInstance().showConfirmDialog(HybirdWebViewActivity.this, "呼叫:" + phoneNumber + " 吗?", "取消", "呼叫", new AlertDialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                } else {
                    // The base WebViewClient returns false here, letting the WebView load the link
                    // itself.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        });

        String url = getIntent().getStringExtra(URL_KEY);

        if (!TextUtils.isEmpty(url)) {
            TextView titleText = (TextView) findViewById(R.id.common_header_text_title);
            String title = getIntent().getStringExtra(TITLE_KEY);
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }

            // Listeners are attached only after a URL is confirmed, so an empty extra finishes
            // without the toolbar ever becoming active.
            backButton.setOnClickListener(this);
            backPageButton.setOnClickListener(this);
            forwardPageButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);

            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.back_page_btn:
                // At the first history entry the button shows a toast instead of going back; it
                // never closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Toast.makeText(HybirdWebViewActivity.this, "没有上一页了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.forward_page_btn:
                // The same check in the other direction: with no forward history, a toast reports
                // that there is no next page.
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    Toast.makeText(HybirdWebViewActivity.this, "没有下一页了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.refresh_page_btn:
                // Reloads the current page in place without touching back or forward history.
                webView.reload();
                break;
        }
    }
}
