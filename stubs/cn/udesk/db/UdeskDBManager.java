package cn.udesk.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import udesk.core.model.MessageInfo;

/**
 * Stand-in for the Udesk SDK's message database, kept in memory: each customer's unread messages
 * and the nick of each agent they came from.
 */
public class UdeskDBManager {

    private static final UdeskDBManager sInstance = new UdeskDBManager();

    private final Map<String, List<MessageInfo>> mUnread = new HashMap<String, List<MessageInfo>>();
    private final Map<String, String> mAgentNicks = new HashMap<String, String>();

    public static UdeskDBManager getInstance() {
        return sInstance;
    }

    public synchronized void addMessage(String sdkToken, MessageInfo msg, String agentUrl, String agentNick) {
        if (!mUnread.containsKey(sdkToken)) {
            mUnread.put(sdkToken, new ArrayList<MessageInfo>());
        }
        mUnread.get(sdkToken).add(msg);
        mAgentNicks.put(agentUrl, agentNick);
    }

    public synchronized List<MessageInfo> getUnReadMessages(String sdkToken) {
        List<MessageInfo> messages = mUnread.get(sdkToken);
        return messages == null ? new ArrayList<MessageInfo>() : new ArrayList<MessageInfo>(messages);
    }

    public synchronized boolean hasReceviedMsg(String msgId) {
        for (List<MessageInfo> messages : mUnread.values()) {
            for (MessageInfo msg : messages) {
                if (msg.getMsgId().equals(msgId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean deleteMsgById(String msgId) {
        for (List<MessageInfo> messages : mUnread.values()) {
            for (MessageInfo msg : messages) {
                if (msg.getMsgId().equals(msgId)) {
                    return messages.remove(msg);
                }
            }
        }
        return false;
    }

    /** {url, nick} of an agent that messages came from, else null. */
    public synchronized String[] getAgentUrlAndNick(String agentUrl) {
        String nick = mAgentNicks.get(agentUrl);
        return nick == null ? null : new String[]{agentUrl, nick};
    }
}
