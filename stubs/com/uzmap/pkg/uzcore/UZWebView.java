package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

/**
 * Stand-in for the APICloud engine's page web view: the host makes it on an Activity, sets the
 * widget's debug flag, and hands activity results to the module that started the activity.
 */
public class UZWebView {

    public final UZWidgetInfo widgetInfo = new UZWidgetInfo();

    private final Activity mActivity;

    private UZModule mResultModule;

    public UZWebView(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        mResultModule = module;
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mResultModule != null) {
            mResultModule.onActivityResult(requestCode, resultCode, data);
        }
    }
}
