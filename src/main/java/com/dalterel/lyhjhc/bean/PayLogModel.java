/*
 * Response carrying a list of payment records. Each record holds seven strings, including times,
 * types and an order number, plus a double amount and a nested bean in hwInappPurchase holding one
 * productId.
 */
package com.dalterel.lyhjhc.bean;

import java.util.List;

public class PayLogModel extends BaseModel{


    public List<DataBean> data;

    public static class DataBean {

        public String payTime;
        public String payType;
        public String vipType;
        public double payAmount;
        public String validTime;
        public String createTime;
        public String orderNo;
        public String vipPubTime;
        public HuaweiBean hwInappPurchase;

        public static class HuaweiBean {
            public String productId;
        }

        /**
         * The nested bean has no toString of its own, so it prints as its class name and a hash
         * code, or as null when absent. The other fields print quoted or bare as usual.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "hwInappPurchase=" + hwInappPurchase +
                    ", payTime='" + payTime + '\'' +
                    ", payType='" + payType + '\'' +
                    ", vipType='" + vipType + '\'' +
                    ", payAmount=" + payAmount +
                    ", validTime='" + validTime + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", vipPubTime='" + vipPubTime + '\'' +
                    '}';
        }
    }
}
