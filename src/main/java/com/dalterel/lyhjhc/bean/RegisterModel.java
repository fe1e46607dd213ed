/*
 * Response whose data object has no fields, so only code and msg carry content.
 */
package com.dalterel.lyhjhc.bean;

public class RegisterModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
    }
}
