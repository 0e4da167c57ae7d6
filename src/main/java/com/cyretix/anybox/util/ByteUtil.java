/*
 * Formats a byte count as a short string with one decimal place and a binary unit of B, KB, MB or
 * GB, each unit being 1024 times the last.
 */
package com.cyretix.anybox.util;

public class ByteUtil {
    public static final int KB = 1024;
    public static final int MB = 1024 * 1024;
    public static final int GB = 1024 * 1024 * 1024;

    /**
     * 字节大小转换
     *
     * @param size
     * @return
     */
    public static String byte2FitMemorySize(final long size) {
        // Input here is in kilobytes: multiplying by 1024 turns 1536 into 1572864 bytes, printed
        // as 1.5MB.
        long fixSize = size * 1024;
        // Zero and negative sizes both print as 0B.
        if (fixSize <= 0) {
            return "0B";
        } else if (fixSize < KB) {
            return String.format("%.1fB", (double) fixSize);
        } else if (fixSize < MB) {
            return String.format("%.1fKB", (double) fixSize / KB);
        } else if (fixSize < GB) {
            return String.format("%.1fMB", (double) fixSize / MB);
        } else {
            return String.format("%.1fGB", (double) fixSize / GB);
        }
    }

    public static String byte2FitMemorySizeByB(final long size) {
        long fixSize = size;
        if (fixSize <= 0) {
            return "0B";
        } else if (fixSize < KB) {
            return String.format("%.1fB", (double) fixSize);
        } else if (fixSize < MB) {
            return String.format("%.1fKB", (double) fixSize / KB);
        } else if (fixSize < GB) {
            return String.format("%.1fMB", (double) fixSize / MB);
        } else {
            return String.format("%.1fGB", (double) fixSize / GB);
        }
    }

    /**
     * 字节大小转换
     *
     * @param size
     * @return
     */
    public static String byte2FitSpeed(final long size) {
        // Only negative sizes and sizes of a gigabyte or more print 0B/s; zero reaches the next
        // branch and prints 0.0/s.
        if (size < 0) {
            return "0B/s";
        } else if (size < KB) {
            return String.format("%.1f/s", (double) size);
        } else if (size < MB) {
            // Example: 2048 bytes per second prints 2.0KB/s.
            return String.format("%.1fKB/s", (double) size / KB);
        } else if (size < GB) {
            return String.format("%.1fMB/s", (double) size / MB);
        } else {
            return "0B/s";
        }
    }

}
