package com.cyretix.anybox.event;

/**
 * Posted after a planet notice is created, changed or read; status is the notice type.
 */
public class NoticeStatus {
    private int status;

    public NoticeStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
