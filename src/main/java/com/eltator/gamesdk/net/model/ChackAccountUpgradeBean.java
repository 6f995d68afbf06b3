/*
 * Gson target with one int state, read through getState and filled by field name from the data
 * object.
 */
package com.eltator.gamesdk.net.model;

public class ChackAccountUpgradeBean {
    private int state;

    public int getState() {
        return state;
    }
}
