/*
 * Base for the response models: a numeric code and a message string.
 */
package com.dalterel.lyhjhc.bean;

public class BaseModel {
    public int code;
    public String msg;

}
