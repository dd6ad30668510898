package cn.udesk.callback;

import android.content.Context;

/**
 * Stand-in for the Udesk SDK's callback that opens a leave-a-message form.
 */
public interface IUdeskFormCallBack {

    void toLuachForm(Context context);
}
