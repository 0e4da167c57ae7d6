package com.cyretix.anybox.event;

/**
 * The file list's selection state for the bottom tabs: status, the selected file type and how many
 * items are selected.
 */
public class TabStatusEvent {
    private int status;
    private int selectType;
    private int selectNum;

    public TabStatusEvent(int status, int selectType, int selectNum) {
        this.status = status;
        this.selectType = selectType;
        this.selectNum = selectNum;
    }

    public int getStatus() {
        return status;
    }

    public int getSelectType() {
        return selectType;
    }

    public int getSelectNum() {
        return selectNum;
    }
}
