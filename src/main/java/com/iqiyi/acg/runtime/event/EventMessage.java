/*
 * A plain, mutable carrier for messages passed between components. It holds an int code in what,
 * plus optional object, text and int payloads, set according to the constructor used.
 */
package com.iqiyi.acg.runtime.event;

/**
 * 消息通信的数据载体
 */

public class EventMessage {
    public int what;
    public Object obj;
    public String text;
    public int arg;

    /**
     * Fields a constructor does not set keep their defaults, so here text stays null and arg stays
     * 0.
     */
    public EventMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public EventMessage(int what) {
        this(what, null);
    }

    /**
     * The string s is stored in text.
     */
    public EventMessage(int what, Object obj, String s) {
        this.what = what;
        this.obj = obj;
        this.text = s;
    }

    public EventMessage(int what, Object obj,int arg) {
        this.what = what;
        this.obj = obj;
        this.arg=arg;
    }

    public EventMessage(int what, Object obj, String s, String s2) {
        this.what = what;
        this.obj = obj;
        this.text= s;
    }

    public EventMessage(int what, Object obj, String s,int arg) {
        this.what = what;
        this.obj = obj;
        this.arg=arg;
        this.text= s;
    }
}
