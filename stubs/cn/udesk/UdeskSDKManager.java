package cn.udesk;

import android.content.Context;
import android.content.Intent;

import cn.udesk.config.UdeskConfig;
import cn.udesk.db.UdeskDBManager;

import java.util.List;

import udesk.core.UdeskHttpFacade;
import udesk.core.model.MessageInfo;

/**
 * Stand-in for the Udesk SDK's entry point: its screens are one plain UdeskScreenActivity, and the
 * messages come from the in-memory UdeskDBManager.
 */
public class UdeskSDKManager {

    private static final UdeskSDKManager sInstance = new UdeskSDKManager();

    private String mDomain;
    private String mAppKey;
    private String mAppId;

    public static UdeskSDKManager getInstance() {
        return sInstance;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        mDomain = domain;
        mAppKey = appKey;
        mAppId = appId;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        UdeskHttpFacade.getInstance().setUserInfo(config.defaultUserInfo);
        show(context, "chat " + sdkToken + " on " + mDomain, config);
    }

    public void toLanuchHelperAcitivty(Context context, UdeskConfig config) {
        show(context, "help centre on " + mDomain, config);
    }

    public List<MessageInfo> getUnReadMessages(Context context, String sdkToken) {
        return UdeskDBManager.getInstance().getUnReadMessages(sdkToken);
    }

    public int getCurrentConnectUnReadMsgCount(Context context, String sdkToken) {
        return getUnReadMessages(context, sdkToken).size();
    }

    private void show(Context context, String screen, UdeskConfig config) {
        Intent intent = new Intent(context, UdeskScreenActivity.class);
        intent.putExtra(UdeskScreenActivity.EXTRA_SCREEN, screen + "\n" + config);
        context.startActivity(intent);
    }
}
