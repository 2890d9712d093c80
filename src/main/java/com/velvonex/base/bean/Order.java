/*
 * Carries one purchase from the game through ChannelApi.pay to the channel. It keeps plain mutable
 * fields, each with a getter and setter, and checks none of them. The game's order id and the SDK
 * order id are kept side by side. money and productCount are ints whose unit and range are not
 * enforced here.
 */
package com.velvonex.base.bean;

/**
 * A purchase the game asks for.
 */
public class Order {

    /** order id made by the game */
    private String cpOrderId;
    /** order id made by the SDK server */
    private String velvonexOrderId;
    /** amount to pay */
    private int money;
    /** product id */
    private String productId;
    /** product name */
    private String productName;
    /** product count */
    private int productCount;
    /** product description */
    private String productDescription;
    /** game server notify url */
    private String notifyUrl;
    /** roleId_roleName_serverId */
    private String payExtraData;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Stored as given, so a zero or negative amount is not rejected here.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayExtraData() {
        return payExtraData;
    }

    /**
     * Expected to hold the three values joined by underscores, for example role 1001, name Hero
     * and server 7 give "1001_Hero_7"; nothing here builds or checks that form.
     */
    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }
}
