package com.cyretix.anybox.event;

/**
 * An action on a transfer list: type picks the list (0 for the one the subscriber shows), action
 * is 1 start all, 2 pause all, 3 cancel, 4 clear the finished ones.
 */
public class TaskEvent {
    private int type;
    private int action;

    public TaskEvent(int type, int action) {
        this.type = type;
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }
}
