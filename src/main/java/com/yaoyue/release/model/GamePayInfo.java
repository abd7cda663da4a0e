/*
 * Collects one order's fields through setters and turns them into the JSON that doPay sends under
 * "pay".
 */
package com.yaoyue.release.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order: money is in cents (fen).
 */
public class GamePayInfo {
    private String cpOrderId;
    /**
     * Kept as text; for example, 6.00 is set as "600".
     */
    private String money;
    private String extInfo;
    private String notifyUrl;
    /**
     * Defaults to 0 and, being an int, is always written by toJson, while unset string fields are
     * left out.
     */
    private int productCount;
    private String productId;
    private String productName;
    private String sign;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * There are no getters, so toJson is the only way the values leave the object.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("cpOrderId", cpOrderId).put("money", money).put("extInfo", extInfo)
                .put("notifyUrl", notifyUrl).put("productCount", productCount).put("productId", productId)
                .put("productName", productName).put("sign", sign);
    }
}
