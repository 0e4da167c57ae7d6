/*
 * Shared string constants: a year-month-day date pattern, two visibility values, two media type
 * names and two keys whose names refer to updating content posts.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.util;

public class Constants {
    public static final String TIME_TYPE = "yyyyMMdd";
    public static final String PRIVATE ="private";
    public static final String SHARED = "shared";
    public static final String VIDEO = "video";
    public static final String IMAGE = "image";
    public static final String UPDATE_CONTENT_POST = "updateContentPost";
    public static final String UPDATE_FIND_CONTENT_POST = "updateFindContentPost";

}
