/*
 * Event holder with an int type and a message; the one-argument constructor sets only type.
 */
package com.dalterel.lyhjhc.bean;

public class EventBean {

    public int type;
    public String msg;

    public EventBean(){}

    public EventBean(int eventType){
        this.type=eventType;
    }


}
