package cn.udesk.messagemanager;

import cn.udesk.db.UdeskDBManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import udesk.core.model.MessageInfo;
import udesk.org.jivesoftware.smack.packet.Message;

/**
 * Stand-in for the Udesk SDK's message connection and its events. receiveMessage stands in for
 * the Udesk server's push of an agent's message.
 */
public class UdeskMessageManager {

    /** Calls each bound target's public method of the bound name with the event's arguments. */
    public static class Event {

        private final Map<Object, String> mBindings = new LinkedHashMap<Object, String>();

        public synchronized void bind(Object target, String methodName) {
            mBindings.put(target, methodName);
        }

        public synchronized void unBind(Object target) {
            mBindings.remove(target);
        }

        public void fire(Object... args) {
            Map<Object, String> bindings;
            synchronized (this) {
                bindings = new LinkedHashMap<Object, String>(mBindings);
            }
            for (Map.Entry<Object, String> binding : bindings.entrySet()) {
                for (Method method : binding.getKey().getClass().getMethods()) {
                    if (method.getName().equals(binding.getValue())
                            && method.getParameterTypes().length == args.length) {
                        try {
                            method.invoke(binding.getKey(), args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static final UdeskMessageManager sInstance = new UdeskMessageManager();

    public final Event event_OnNewMessage = new Event();
    public final Event event_OnNewMsgNotice = new Event();

    private volatile boolean mConnected;

    public static UdeskMessageManager getInstance() {
        return sInstance;
    }

    public boolean isConnection() {
        return mConnected;
    }

    public void connection() {
        mConnected = true;
    }

    /**
     * An agent ("url/nick") sends a message to the customer: it is kept unread for that customer,
     * then event_OnNewMessage fires.
     */
    public void receiveMessage(String sdkToken, String agent, String type, String msgId, String content) {
        String[] urlAndNick = agent.split("/", 2);
        long now = System.currentTimeMillis();
        MessageInfo msg = new MessageInfo();
        msg.setMsgtype(type);
        msg.setMsgId(msgId);
        msg.setMsgContent(content);
        msg.setmAgentJid(urlAndNick[0]);
        msg.setTime(now);
        UdeskDBManager.getInstance().addMessage(sdkToken, msg, urlAndNick[0],
                urlAndNick.length > 1 ? urlAndNick[1] : "");
        event_OnNewMessage.fire(new Message(), agent, type, msgId, content, now,
                "", urlAndNick[0], 0, agent, content, 0L);
    }
}
