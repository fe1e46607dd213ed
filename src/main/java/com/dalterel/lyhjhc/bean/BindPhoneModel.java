/*
 * Separate response type holding only the inherited code and msg fields.
 */
package com.dalterel.lyhjhc.bean;

public class BindPhoneModel extends BaseModel {

    public BindPhoneModel() {

    }
}
