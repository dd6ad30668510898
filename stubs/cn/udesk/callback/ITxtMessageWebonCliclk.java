package cn.udesk.callback;

/**
 * Stand-in for the Udesk SDK's callback for a tap on a link in a text message.
 */
public interface ITxtMessageWebonCliclk {

    void txtMsgOnclick(String url);
}
