/*
 * Plain holder of an int kind plus product, token, subscription and payload strings.
 */
package com.dalterel.lyhjhc.bean;

public class HwSubscribeBean {


    public int kind;
    public String productId;
    public String purchaseToken;
    public String subscriptionId;
    public String developerPayload;

    public HwSubscribeBean(){

    }
}
