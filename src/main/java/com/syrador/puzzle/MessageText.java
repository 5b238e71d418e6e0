/*
 * Plain mutable holder for one message: its text, a long time, an int type, a PendingIntent and a
 * separate date string. Each field is set and read on its own, with no validation and no link kept
 * between time and date, and unset fields keep Java defaults (null or zero).
 */
package com.syrador.puzzle;

import android.app.PendingIntent;

public class MessageText {

    private String text;
    private long time;
    private int type;
    private PendingIntent intent;
    private String date;

    public void setText(String msg) {
        text = msg;
    }

    public void settime(long t) {
        time = t;
    }

    public void setType(int t) {
        type = t;
    }

    public void setIntent(PendingIntent i) {
        intent = i;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public void setDate(String s) {
        date = s;
    }

    public String getDate() {
        return date;
    }
}
