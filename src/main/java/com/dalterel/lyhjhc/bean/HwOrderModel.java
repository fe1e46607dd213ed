/*
 * Response whose data holds an order number and an out-trade number.
 */
package com.dalterel.lyhjhc.bean;

public class HwOrderModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String orderNo;
        public String outTradeNo;
    }
}
