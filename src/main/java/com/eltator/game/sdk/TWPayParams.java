/*
 * Holds one purchase as a plain mutable bean. TWOrderUtils sends productId, productName, price,
 * serverId and roleId to the server, and TwPayDialog shows productName and price and passes
 * orderID and price to the billing intent.
 */
package com.eltator.game.sdk;

/**
 * What the game sets for a purchase; orderID and extension come from the server's order.
 */
public class TWPayParams {

    private String productId;
    private String productName;
    /**
     * Whole number; TWOrderUtils sends it as its decimal string (6 becomes "6"), and TwPayDialog
     * shows it as "金额：6元".
     */
    private int price;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Null until set; TwPayDialog puts it into the billing intent under the extra key "orderId".
     */
    private String orderID;
    private String extension;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
