package com.cyretix.anybox.event;

/**
 * Posted so the planet screens reload their lists; status is the poster's code.
 */
public class PlanetRefreshEvent {
    private int status;

    public PlanetRefreshEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
