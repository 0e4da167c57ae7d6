package com.cyretix.anybox.event;

/**
 * Asks the home screens to refresh: either by a status code, or for the device snId with a type.
 */
public class RefreshEvent {
    private int status;
    private String snId;
    private int type;

    public RefreshEvent(int status) {
        this.status = status;
    }

    public RefreshEvent(String snId) {
        this.snId = snId;
    }

    public RefreshEvent(String snId, int type) {
        this.snId = snId;
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public String getSnId() {
        return snId;
    }

    public int getType() {
        return type;
    }
}
