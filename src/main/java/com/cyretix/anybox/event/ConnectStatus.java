package com.cyretix.anybox.event;

/**
 * Posted when the connection to the device changes or a screen must redo its requests; status is the state code the poster gives (0 connected/refresh, 3 and 4 as the posting screen defines).
 */
public class ConnectStatus {
    private int status;

    public ConnectStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
