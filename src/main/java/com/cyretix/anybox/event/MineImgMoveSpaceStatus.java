package com.cyretix.anybox.event;

/**
 * Posted when a space is picked for a move from the image player; status 0 or 1.
 */
public class MineImgMoveSpaceStatus {
    private int status;

    public MineImgMoveSpaceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
