/*
 * Response carrying a list of entries with ten fields each: four int fields (vip_type, month,
 * priceType, isShow), a double cost, and five strings. The nested type matches
 * VipListModel.DataBean field for field but is a distinct class, so values cannot be assigned
 * across the two.
 */
package com.dalterel.lyhjhc.bean;

import java.util.List;

public class LoginStatusListModel extends BaseModel {

    public List<DataBean> data;

    public static class DataBean {

        public int vip_type;
        public int month;
        public String title;
        public double cost;
        public String pid;
        public String subtitle;
        public String subject;
        public String productId;
        public int priceType;
        public int isShow;

        /**
         * Assigns the ten parameters to the fields of the same names. Arguments are positional, so
         * cost goes fourth and isShow last.
         */
        public DataBean(int vip_type, int month, String title, double cost, String pid, String subtitle, String subject, String productId, int priceType, int isShow) {
            this.vip_type = vip_type;
            this.month = month;
            this.title = title;
            this.cost = cost;
            this.pid = pid;
            this.subtitle = subtitle;
            this.subject = subject;
            this.productId = productId;
            this.priceType = priceType;
            this.isShow = isShow;
        }

        /**
         * Strings are wrapped in single quotes and numbers are not, so a cost of 9.9 prints as
         * cost=9.9 and a null title as title='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "vip_type=" + vip_type +
                    ", month=" + month +
                    ", title='" + title + '\'' +
                    ", cost=" + cost +
                    ", pid='" + pid + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", subject='" + subject + '\'' +
                    ", productId='" + productId + '\'' +
                    ", priceType=" + priceType +
                    ", isShow=" + isShow +
                    '}';
        }
    }
}
