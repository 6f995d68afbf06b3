/*
 * Read-only Gson target with uid, uname and sessionid. TwBaseInfo.gSessionObj holds one of these.
 */
package com.eltator.gamesdk.net.model;

public class LoginReturn {
    private String uid;
    private String uname;
    private String sessionid;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }
}
