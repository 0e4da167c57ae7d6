/*
 * Holds no fields, so only the type of an instance carries meaning.
 */
package com.cyretix.anybox.event;

public class FinishRefresh {

    public FinishRefresh() {

    }
}
