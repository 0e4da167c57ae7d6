package com.cyretix.enbox.base.basebean;

/**
 * Common part of every server reply: the result code, 0 on success.
 */
public class BaseResponse {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
