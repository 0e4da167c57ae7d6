/*
 * Wraps a MoodInfo list so it can be passed as a single event object; the list is kept by
 * reference and can be null or replaced through setMoods.
 */
package com.cyretix.anybox.ui.main.timeline.event;

import com.cyretix.anybox.ui.main.timeline.bean.MoodInfo;

import java.util.ArrayList;

public class TimeLineSMood {
    private ArrayList<MoodInfo> moods;

    public TimeLineSMood(ArrayList<MoodInfo> moods) {
        this.moods = moods;
    }

    public ArrayList<MoodInfo> getMoods() {
        return moods;
    }

    public void setMoods(ArrayList<MoodInfo> moods) {
        this.moods = moods;
    }
}
