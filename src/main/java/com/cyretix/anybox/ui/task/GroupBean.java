/*
 * Header data for one section of the download list. DownloadFrag identifies a section by comparing
 * groupName with string resources, and sets pauseAll on both sections to whether every unfinished
 * item has status 2 or -1.
 */
package com.cyretix.anybox.ui.task;

public class GroupBean {
    boolean pauseAll;
    String groupName;

    public boolean isPauseAll() {
        return pauseAll;
    }

    public void setPauseAll(boolean pauseAll) {
        this.pauseAll = pauseAll;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public GroupBean() {
    }

    public GroupBean(boolean pauseAll, String groupName) {
        this.pauseAll = pauseAll;
        this.groupName = groupName;
    }
}
