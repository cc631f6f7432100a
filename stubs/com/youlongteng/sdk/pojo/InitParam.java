/* Stand-in for DragonSDK's init parameters (sign-in and billing service on no registry). */
package com.youlongteng.sdk.pojo;

public class InitParam {
    private String dwSource;
    private String dwChannelId;
    private String channelServerId;

    public String getDwSource() { return dwSource; }
    public void setDwSource(String dwSource) { this.dwSource = dwSource; }
    public String getDwChannelId() { return dwChannelId; }
    public void setDwChannelId(String dwChannelId) { this.dwChannelId = dwChannelId; }
    public String getChannelServerId() { return channelServerId; }
    public void setChannelServerId(String channelServerId) { this.channelServerId = channelServerId; }
}
