package cn.udesk.config;

import cn.udesk.model.UdeskCommodityItem;

import java.util.Map;

/**
 * Stand-in for the Udesk SDK's page config: it keeps what the builder was given.
 */
public class UdeskConfig {

    public final Map<String, String> defaultUserInfo;
    public final boolean useVoice;
    public final boolean usePhoto;
    public final boolean useCamera;
    public final UdeskCommodityItem commodity;
    public final String agentId;
    public final String groupId;

    private UdeskConfig(Builder builder) {
        defaultUserInfo = builder.defaultUserInfo;
        useVoice = builder.useVoice;
        usePhoto = builder.usePhoto;
        useCamera = builder.useCamera;
        commodity = builder.commodity;
        agentId = builder.agentId;
        groupId = builder.groupId;
    }

    @Override
    public String toString() {
        return "user " + defaultUserInfo + "\nagent " + agentId + ", group " + groupId
                + "\ncommodity " + (commodity == null ? null : commodity.getTitle());
    }

    public static class Builder {

        private Map<String, String> defaultUserInfo;
        private boolean useVoice;
        private boolean usePhoto;
        private boolean useCamera;
        private UdeskCommodityItem commodity;
        private String agentId;
        private String groupId;

        public Builder setDefualtUserInfo(Map<String, String> info) {
            defaultUserInfo = info;
            return this;
        }

        public Builder setUseVoice(boolean use) {
            useVoice = use;
            return this;
        }

        public Builder setUsephoto(boolean use) {
            usePhoto = use;
            return this;
        }

        public Builder setUsecamera(boolean use) {
            useCamera = use;
            return this;
        }

        public Builder setCommodity(UdeskCommodityItem item) {
            commodity = item;
            return this;
        }

        public Builder setAgentId(String id, boolean force) {
            agentId = id;
            return this;
        }

        public Builder setGroupId(String id, boolean force) {
            groupId = id;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
