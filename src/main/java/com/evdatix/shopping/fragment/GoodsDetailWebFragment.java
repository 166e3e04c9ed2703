/*
 * Shows the page at the web_url argument in a WebView built in code. The plain WebViewClient keeps
 * link navigation inside this view. The fragment must be created with arguments, because
 * getArguments is read directly.
 */
package com.evdatix.shopping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A tab of the goods detail: the page at its "web_url" argument.
 */
public class GoodsDetailWebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("web_url"));
        return webView;
    }
}
