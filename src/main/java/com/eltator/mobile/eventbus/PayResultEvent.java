package com.eltator.mobile.eventbus;

/**
 * The billing app's answer (code 10, 11 or 33), posted to the pay dialogs.
 */
public class PayResultEvent {

    private final int code;
    private final String msg;

    /**
     * code and msg are fixed at construction.
     */
    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
