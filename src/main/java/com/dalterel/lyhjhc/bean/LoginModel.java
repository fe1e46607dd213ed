/*
 * Login response whose data holds a token and the user's number, name and avatar.
 */
package com.dalterel.lyhjhc.bean;

public class LoginModel extends BaseModel{

    public DataBean data;

    public static class DataBean {

        public String token;
        public String userNo;
        public String userName;
        public String userAvatar;
    }
}
