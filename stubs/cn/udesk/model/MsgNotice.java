package cn.udesk.model;

/**
 * Stand-in for the Udesk SDK's new-message notice.
 */
public class MsgNotice {
}
