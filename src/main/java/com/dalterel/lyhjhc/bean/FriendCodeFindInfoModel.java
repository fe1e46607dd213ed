/*
 * Response whose data holds one user's number, name and avatar as strings.
 */
package com.dalterel.lyhjhc.bean;

public class FriendCodeFindInfoModel extends BaseModel{


    public DataBean data;


    public static class DataBean {

        public String userNo;
        public String userName;
        public String userAvatar;

        /**
         * Quotes each string, so a missing avatar prints as userAvatar='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "userNo='" + userNo + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    '}';
        }
    }
}
