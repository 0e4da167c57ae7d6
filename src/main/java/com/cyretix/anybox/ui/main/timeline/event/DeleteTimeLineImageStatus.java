package com.cyretix.anybox.ui.main.timeline.event;

/**
 * A photo was removed from a timeline: position in its day group, startPosition the group.
 */
public class DeleteTimeLineImageStatus {
    private final int position;
    private final int startPosition;

    public DeleteTimeLineImageStatus(int position, int startPosition) {
        this.position = position;
        this.startPosition = startPosition;
    }

    public int getPosition() {
        return position;
    }

    public int getStartPosition() {
        return startPosition;
    }
}
