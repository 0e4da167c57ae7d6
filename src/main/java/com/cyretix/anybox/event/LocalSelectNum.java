package com.cyretix.anybox.event;

/**
 * How many local files are selected in a picker.
 */
public class LocalSelectNum {
    private int num;

    public LocalSelectNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
