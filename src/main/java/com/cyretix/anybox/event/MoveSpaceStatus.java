package com.cyretix.anybox.event;

/**
 * Posted when a space move starts or ends; status 0 or 1.
 */
public class MoveSpaceStatus {
    private int status;

    public MoveSpaceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
