package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the APICloud engine's context of one JavaScript call: its JSON params and the
 * page's callback.
 */
public class UZModuleContext {

    /** The page's callback, as the host gives it. */
    public interface Callback {
        void onResult(JSONObject ret);
    }

    private final Context mContext;
    private final JSONObject mParams;
    private volatile Callback mCallback;

    public UZModuleContext(Context context, JSONObject params, Callback callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mParams.optBoolean(name, fallback);
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public boolean isNull(String name) {
        return mParams.isNull(name);
    }

    /** With delete false the callback stays for more answers. */
    public void success(JSONObject ret, boolean delete) {
        Callback callback = mCallback;
        if (callback != null) {
            if (delete) {
                mCallback = null;
            }
            callback.onResult(ret);
        }
    }
}
