/*
 * Response whose data holds the user's name and avatar string.
 */
package com.dalterel.lyhjhc.bean;

public class UserInfoModel extends BaseModel{


    public DataBean data;


    public static class DataBean {

        public String userName;
        public String userAvatar;

    }
}
