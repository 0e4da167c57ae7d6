package com.cyretix.anybox.util;

/**
 * Labels of file groups.
 */
public class FileUtils {

    /** The kind of file ("image", "video", "audio", "text") of a FileTypeUtil type code; "" for a group without one (-1). */
    public static String getExtensionString(int dataType) {
        return dataType < 0 ? "" : FileTypeUtil.INSTANCE.setCloudFileType(dataType);
    }
}
