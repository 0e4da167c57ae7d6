/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyretix.anybox.getui.util;

public class NotificationUtil {
}
