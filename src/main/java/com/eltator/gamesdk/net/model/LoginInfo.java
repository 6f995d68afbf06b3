/*
 * Holder for the fields u, p and s with accessors. s has a setter but no getter.
 */
package com.eltator.gamesdk.net.model;

public class LoginInfo {
    private String u;
    private String p;
    private boolean s;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setS(boolean s) {
        this.s = s;
    }
}
