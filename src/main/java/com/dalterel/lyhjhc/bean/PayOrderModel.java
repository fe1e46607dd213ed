/*
 * Order response whose data holds pay info, an order number and an out-trade number.
 */
package com.dalterel.lyhjhc.bean;

public class PayOrderModel extends BaseModel{


    public DataBean data;

    public static class DataBean {

        public String payInfo;
        public String orderNo;
        public String outTradeNo;
    }
}
