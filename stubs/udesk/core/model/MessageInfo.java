package udesk.core.model;

/**
 * Stand-in for the Udesk SDK's message model.
 */
public class MessageInfo {

    private String msgtype;
    private long time;
    private String msgId;
    private int direction;
    private int sendFlag;
    private int readFlag;
    private String msgContent;
    private int playflag;
    private String localPath;
    private long duration;
    private String mAgentJid;
    private String send_status;

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setPlayflag(int playflag) {
        this.playflag = playflag;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setmAgentJid(String mAgentJid) {
        this.mAgentJid = mAgentJid;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }
}
