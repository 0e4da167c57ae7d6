package com.cyretix.anybox.event;

/**
 * The authorization code WeChat returned to WXEntryActivity.
 */
public class WxLoginEvent {
    private String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
