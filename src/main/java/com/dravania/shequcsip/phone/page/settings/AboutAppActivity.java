/*
 * Shows one of two bundled HTML pages from the app's assets in a WebView, under a title, with a
 * back button that finishes the activity. The "type" intent extra picks the page: 1 gives the
 * about page, and any other value, including a missing extra that reads as 0, gives the software
 * license agreement.
 */
package com.dravania.shequcsip.phone.page.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;

/**
 * 属性：activity
 * 描述：相关界面
 */
public class AboutAppActivity extends BaseActivity{
    private WebView webView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutapp);
        TextView titleText=(TextView)findViewById(R.id.title_TV);
        webView = (WebView)findViewById(R.id.aboutapp_content);
        backButton=(Button)findViewById(R.id.aboutapp_back_btn);
        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //加载网页
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
        });

        // SettingActivity sends 1 from its about row and 0 from its agreement row.
        if(getIntent().getIntExtra("type",0) == 1){
            titleText.setText("关于");
            webView.loadUrl("file:///android_asset/about_app");
        }else {
            titleText.setText("软件许可使用协议");
            webView.loadUrl("file:///android_asset/xieyi");
        }

    }
}
