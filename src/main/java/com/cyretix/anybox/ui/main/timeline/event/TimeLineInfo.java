package com.cyretix.anybox.ui.main.timeline.event;

/**
 * A timeline's new title and description after an edit.
 */
public class TimeLineInfo {
    private final String name;
    private final String describe;

    public TimeLineInfo(String name, String describe) {
        this.name = name;
        this.describe = describe;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }
}
