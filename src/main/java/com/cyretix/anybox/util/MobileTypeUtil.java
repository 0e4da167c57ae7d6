/*
 * Maps an integer density value to a mipmap folder name by checking ascending thresholds in order.
 */
package com.cyretix.anybox.util;

public class MobileTypeUtil {

    public String mobileType(int density) {

        // Values above 3840 match no branch and keep this default, so 4000 returns mipmap-xhdpi.
        String suffix = "mipmap-xhdpi";
        if (density <= 320) {
            suffix = "mipmap-hdpi";

        } else if (density <= 480) {
            suffix = "mipmap-mdpi";

        } else if (density <= 1280) {
            suffix = "mipmap-xhdpi";
        } else if (density <= 1920) {
            suffix = "mipmap-xxhdpi";

        } else if (density <= 3840) {
            suffix = "mipmap-xxxhdpi";
        }
        return suffix;
    }
}
