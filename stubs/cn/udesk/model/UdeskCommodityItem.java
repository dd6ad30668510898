package cn.udesk.model;

/**
 * Stand-in for the Udesk SDK's commodity shown in a conversation.
 */
public class UdeskCommodityItem {

    private String title;
    private String subTitle;
    private String thumbHttpUrl;
    private String commodityUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setThumbHttpUrl(String thumbHttpUrl) {
        this.thumbHttpUrl = thumbHttpUrl;
    }

    public void setCommodityUrl(String commodityUrl) {
        this.commodityUrl = commodityUrl;
    }
}
