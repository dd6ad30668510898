package udesk.core;

/**
 * Stand-in for the Udesk SDK's reply callback.
 */
public interface UdeskCallBack {

    void onSuccess(String message);

    void onFail(String message);
}
