/*
 * Result bean for verification; all fields stay at their defaults (suc false, userID 0, strings
 * null) until TWVerify fills them from the server reply.
 */
package com.eltator.game.sdk.verify;

/**
 * The verified user (TWVerify); suc tells whether the verification passed.
 */
public class TwUser {

    /**
     * Only TWVerify's final step sets it true, after every required field has parsed.
     */
    private boolean suc;
    /**
     * Integer id from the server; TWOrderUtils sends it as a decimal string, e.g. 42 as "42".
     */
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
