package com.cyretix.anybox.event;

/**
 * The position of the disk chosen in a disk list.
 */
public class DiskSelectPos {
    private int position;

    public DiskSelectPos(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
