/*
 * Response whose data holds five boolean binding flags and a mobile string, alongside the
 * inherited code and msg.
 */
package com.dalterel.lyhjhc.bean;

public class BindStatusModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public boolean isBindMobile;
        public boolean isBindWechat;
        public boolean isBindQQ;
        public boolean isBindHuawei;
        public boolean isBindXiaomi;
        public String mobile;

    }
}
