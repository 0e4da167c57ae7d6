package com.cyretix.anybox.event;

/**
 * Asks the main screen to show the planet tab.
 */
public class JumpPlanetEvent {
}
