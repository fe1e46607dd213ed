/*
 * Response whose data holds a single user_token string; toString labels that value as token.
 */
package com.dalterel.lyhjhc.bean;

public class FriendCodeModel extends BaseModel{

    public DataBean data;

    public static class DataBean {

        public String user_token;

        @Override
        public String toString() {
            return "DataBean{" +
                    "token='" + user_token;
        }
    }
}
