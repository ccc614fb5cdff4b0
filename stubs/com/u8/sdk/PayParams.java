// Stand-in for the game host's order (U8SDK).
package com.u8.sdk;

public class PayParams {
    private final String orderID;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final int price;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;

    public PayParams(String orderID, String productId, String productName, String productDesc, int price,
                     String serverId, String serverName, String roleId, String roleName, int roleLevel) {
        this.orderID = orderID;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    @Override
    public String toString() {
        return "PayParams[orderID=" + orderID + ", productId=" + productId + ", price=" + price + "]";
    }
}
