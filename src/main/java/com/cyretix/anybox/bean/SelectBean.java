package com.cyretix.anybox.bean;

import java.util.List;

/**
 * The file list's current selection for the selection bar: how many are selected (number), how
 * many rows are loaded (num), whether a folder is among them and the selected items.
 */
public class SelectBean {
    private int number;
    private int num;
    private boolean is_dir;
    private List<ContentInfo> list;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isIs_dir() {
        return is_dir;
    }

    public void setIs_dir(boolean is_dir) {
        this.is_dir = is_dir;
    }

    public List<ContentInfo> getList() {
        return list;
    }

    public void setList(List<ContentInfo> list) {
        this.list = list;
    }

    /**
     * True when every loaded row is selected.
     */
    public boolean isAllSelect() {
        return num > 0 && number >= num;
    }

    /**
     * True when every selected item is already shared.
     */
    public boolean isShare() {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (ContentInfo info : list) {
            if (!info.isIs_shared()) {
                return false;
            }
        }
        return true;
    }
}
