/* Stand-in for DragonSDK's pay parameters (sign-in and billing service on no registry). */
package com.youlongteng.sdk.pojo;

public class PayParams {
    private String amount, realQuantity, productId, productName, serverId, extra, currency, productDesc, rate, url;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setRealQuantity(String realQuantity) { this.realQuantity = realQuantity; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setExtra(String extra) { this.extra = extra; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setRate(String rate) { this.rate = rate; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
