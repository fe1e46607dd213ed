/*
 * One measurement record stored entirely as strings, including speeds, delay and jitter, so any
 * arithmetic must parse them first.
 */
package com.dalterel.lyhjhc.bean;

public class NetLogBean {

    /**
     * 下载速度
     */
    public String downloadSpeed;

    /**
     * 上传速度
     */
    public String uploadSpeed;

    /**
     * Ping值
     */
    public String delay;

    /**
     * 抖动
     */
    public String jitter;

    /**
     * 检测时间
     */
    public String time;

    /**
     * 检测类型
     */
    public String type;
}
