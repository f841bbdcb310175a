/*
 * Stands in for OkGo 3's Progress: state of one upload task.
 */
package com.lzy.okgo.model;

public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public int status = NONE;
    /**
     * Share of the request body written, 0 to 1.
     */
    public float fraction;
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{status=" + status + ", fraction=" + fraction + "}";
    }
}
