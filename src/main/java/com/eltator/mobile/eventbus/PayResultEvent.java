package com.eltator.mobile.eventbus;

/**
 * The billing app's answer (code 10, 11 or 33), posted to the pay dialogs.
 */
public class PayResultEvent {

    private int code;
    private String msg;

    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
