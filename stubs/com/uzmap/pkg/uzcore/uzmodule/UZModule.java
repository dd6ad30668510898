package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.UZWidgetInfo;

/**
 * Stand-in for the APICloud engine's module base class: the engine makes a module on a page's
 * web view and calls its jsmethod_&lt;name&gt;(UZModuleContext) methods.
 */
public class UZModule {

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Activity activity() {
        return mWebView.getActivity();
    }

    public Context context() {
        return mWebView.getActivity();
    }

    public UZWidgetInfo getWidgetInfo() {
        return mWebView.widgetInfo;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mWebView.startActivityForResult(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onClean() {
    }
}
