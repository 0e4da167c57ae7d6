/*
 * Status values stored on download and upload entries.
 */
package com.cyretix.anybox.updownload;

public interface TaskStatus {
     int TASK_FAIL = -1;
     int TASK_WAIT = 0;
     int TASK_DOING = 1;
     int TASK_PAUSE = 2;
     int TASK_DONE = 3;

}
