/*
 * Response carrying a list of users, each with number, name and avatar strings.
 */
package com.dalterel.lyhjhc.bean;

import java.util.List;

public class FriendsItemModel extends BaseModel{


    public List<DataBean> data;


    public static class DataBean {

        public String userNo;
        public String userName;
        public String userAvatar;

    }
}
