/*
 * Shows a web page in a WebView and turns taps on links with the "jiedao:" scheme into native
 * navigation. The page URL travels in the fragment arguments. The WebView is configured in
 * onViewCreated, which runs before onActivityCreated, so the view already exists when the URL is
 * loaded there. A matched link opens a street list fragment stacked over this one, and every other
 * link is left to the WebView.
 */
package com.dravania.shequcsip.phone.page.community;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;

public class CommunityAreaListFragment extends BaseFragment{

    private WebView areasWebView;

    /**
     * The page URL is kept in the arguments under "url" and read back in onActivityCreated.
     */
    public static CommunityAreaListFragment newInstance(String urlKey){
        CommunityAreaListFragment fragment = new CommunityAreaListFragment();
        Bundle args = new Bundle();
        args.putString("url", urlKey);
        fragment.setArguments(args);
        return fragment;
    }

    public CommunityAreaListFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_area_list_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        areasWebView = (WebView)view.findViewById(R.id.areas_webview);
        // Lets the page's scripts run. AreaWebViewClient then decides which link taps stay inside
        // the WebView.
        areasWebView.getSettings().setJavaScriptEnabled(true);
        areasWebView.setWebChromeClient(new WebChromeClient());
        areasWebView.setWebViewClient(new AreaWebViewClient());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments().getString("url");
        areasWebView.loadUrl(url);
    }

    private class AreaWebViewClient extends WebViewClient {
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // Returning true tells the WebView the tap was handled here, so it does not navigate.
            // For "jiedao:Old%20Town", the suffix decodes to "Old Town" and is passed to
            // StreetListFragment. Using add with addToBackStack keeps this page underneath, so
            // Back returns to it.
            if (url.startsWith("jiedao:")){
                String street = Uri.decode(url.substring("jiedao:".length()));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.container, StreetListFragment.newInstance(street));
                transaction.addToBackStack(null);
                transaction.commit();
                result = true;
            } else {
                // The base WebViewClient returns false, so the WebView loads the URL itself.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }
}
