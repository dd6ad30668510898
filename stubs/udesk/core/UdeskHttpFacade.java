package udesk.core;

import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Udesk SDK's HTTP client; the Udesk server behind it is kept in memory: it
 * holds the customer fields of the user info that the last chat sent.
 */
public class UdeskHttpFacade {

    private static final UdeskHttpFacade sInstance = new UdeskHttpFacade();

    private Map<String, String> mUserInfo;

    public static UdeskHttpFacade getInstance() {
        return sInstance;
    }

    public synchronized void setUserInfo(Map<String, String> userInfo) {
        mUserInfo = userInfo;
    }

    public synchronized void getUserFields(String domain, String key, String token, UdeskCallBack callBack) {
        try {
            JSONArray fields = new JSONArray();
            if (mUserInfo != null) {
                for (String field : new TreeSet<String>(mUserInfo.keySet())) {
                    fields.put(field);
                }
            }
            callBack.onSuccess(new JSONObject().put("domain", domain).put("fields", fields).toString());
        } catch (JSONException e) {
            callBack.onFail(e.getMessage());
        }
    }
}
