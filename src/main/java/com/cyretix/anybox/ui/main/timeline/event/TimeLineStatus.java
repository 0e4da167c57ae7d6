package com.cyretix.anybox.ui.main.timeline.event;

/**
 * A change of the timelines: 0 reload the photos, 2 the timeline was deleted, 3 reload the list,
 * 4 a new start time (start_time).
 */
public class TimeLineStatus {
    private final int status;
    private long start_time;

    public TimeLineStatus(int status) {
        this.status = status;
    }

    public TimeLineStatus(int status, long start_time) {
        this.status = status;
        this.start_time = start_time;
    }

    public int getStatus() {
        return status;
    }

    public long getStart_time() {
        return start_time;
    }
}
