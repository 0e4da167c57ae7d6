package com.cyretix.enbox.bean;

/**
 * Reply of getToken: the access token of the session on code 0.
 */
public class TokenBean extends RespBase {
    String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
