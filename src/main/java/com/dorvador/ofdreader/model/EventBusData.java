/*
 * Pairs an int type, meant to be one of the constants below, with an untyped payload. Receivers
 * must cast the payload themselves, and both values are fixed at construction.
 */
package com.dorvador.ofdreader.model;

public class EventBusData {
    public static final int EVENT_BUS_BOOKMARK = 1; // 书签跳转
    public static final int EVENT_BUS_NAVIGATION_SELECT = 2; // ofd导航栏

    public static final int EVENT_BUS_RELEASE = 3; // 释放文档资源
    private Object msg;
    private int type;

    public EventBusData(int type, Object msg) {
        this.msg = msg;
        this.type = type;
    }

    public Object getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

}
