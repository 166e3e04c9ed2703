/*
 * Shows one lazily created LoadingDialog while load progress is below 100 and dismisses it at 100;
 * getDialog and setDialog expose the same field the progress callback uses.
 */
package com.evdatix.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdatix.shopping.dialog.LoadingDialog;

/**
 * A WebView that shows a loading dialog while a page loads. The dialog follows the load progress
 * through the WebChromeClient, so screens remain free to set their own WebViewClient.
 */
public class MyWebView extends WebView {

    private Dialog dialog;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress < 100) {
                    // A page that goes on loading after its screen has closed shows nothing.
                    if (getWindowToken() == null) {
                        return;
                    }
                    // Created on the first progress below 100 and reused for every later page.
                    if (dialog == null) {
                        dialog = new LoadingDialog(getContext());
                    }
                    // Progress arrives many times per load, e.g. 10, 40, 70, so show runs only on
                    // the first of them.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** The loading dialog, or null before the first page starts loading. */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * A dialog set here is the one later progress shows and dismisses; setting null makes the next
     * load create a new LoadingDialog.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
