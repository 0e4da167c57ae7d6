/*
 * Computes a hex fingerprint of a file, or null when the file can't be read or hashing fails.
 * Files up to 200 MiB get a full SHA-1 from getFileSHA, lowercased. Larger files get a sampled
 * SHA-1 instead: the first and last 1 MiB, then 10240-byte blocks taken at a fixed stride that
 * depends on file size, rendered in uppercase by byte2hex. The two paths give different digests
 * for the same bytes, so a file's result changes form when it crosses the size limit.
 */
package com.cyretix.anybox.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Objects;

public class FastHashUtil {
    /**
     * 200 MiB, or 209,715,200 bytes; the product still fits in an int before widening.
     */
    private static final long MAX_SIZE = 200 * 1024 * 1024;
    private static final long SKIP_1M_SIZE = 1 * 1024 * 1024;//跳过
    private static final long SKIP_10M_SIZE = 10 * 1024 * 1024;//跳过
    private static final long SKIP_100M_SIZE = 100 * 1024 * 1024;//跳过
    /**
     * Size of each sampled block in the sampled path.
     */
    private static final int BUFFER_BLOCK = 10240;//快速计算从文件中每次读取的块大小

    public static String calFastHash(String path) {
        try {
            File file = new File(path);
            // Also false for a missing path, so absent files yield null instead of an exception.
            if (!file.canRead()) {
                return null;
            }
            //200M以下文件进行整个文件的SHA1摘要计算
            if (file.length() <= MAX_SIZE) {

                String sha = getFileSHA(path);
                // getFileSHA returns null when SHA-1 is unavailable; the resulting
                // NullPointerException is caught below and turns into a null result.
                Objects.requireNonNull(sha);
                sha = sha.toLowerCase(Locale.getDefault());
                return sha;
            }
            RandomAccessFile randomFile = new RandomAccessFile(file, "r");
            try {
                MessageDigest dig = MessageDigest.getInstance("SHA1");
                // A single 1 MiB buffer is reused for the head and the tail. Because the file is
                // over 200 MiB here, the two regions never overlap.
                byte[] bufferBlock = new byte[(int) SKIP_1M_SIZE];//从文件首中读取和文件尾
                randomFile.read(bufferBlock);
                dig.update(bufferBlock);
                // Positions at the start of the final 1 MiB.
                randomFile.seek(file.length() - SKIP_1M_SIZE);
                randomFile.read(bufferBlock);
                dig.update(bufferBlock);

                byte[] bufferSmall = new byte[BUFFER_BLOCK];//用于文件内容摘要计算
                long skip = SKIP_1M_SIZE;
                // Picks the stride between sampled blocks: a 500 MiB file uses 10 MiB, and a file
                // of 1 GiB or more uses 100 MiB.
                if (file.length() < 1024 * 1024 * 100) {

                    skip = SKIP_1M_SIZE;
                } else if (file.length() < 1024 * 1024 * 1024) {

                    skip = SKIP_10M_SIZE;
                } else {

                    skip = SKIP_100M_SIZE;
                }
                long length = file.length();
                long pos = 0;
                // Sampling stops before the last block-sized span of the file.
                long end = length - bufferSmall.length;
                // The first sampled block starts one stride into the file.
                randomFile.seek(pos + skip);
                // Each pass reads 10240 bytes, then jumps a stride past the end of that block. A
                // 500 MiB file is sampled at 10 MiB, 20 MiB+10240, and so on, which gives 49
                // blocks.
                while (randomFile.getFilePointer() < end && randomFile.read(bufferSmall) > 0) {
                    dig.update(bufferSmall);
                    randomFile.seek(randomFile.getFilePointer() + skip);
                }

                return byte2hex(dig.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            } finally {
                if (randomFile != null) {
                    randomFile.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns each byte into two hex digits, padding single digits with a leading zero, then
     * uppercases the whole string: 0x0A becomes "0A".
     */
    private static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (byte aB : b) {
            tmp = Integer.toHexString(aB & 0XFF);
            if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                sb.append("0").append(tmp);

            } else {
                sb.append(tmp);
            }
        }
        return sb.toString().toUpperCase();//转成大写

    }

    /**
     * Big-endian encoding of a long: the lowest byte goes into index 7, so 0x0102 yields
     * {0,0,0,0,0,0,1,2}.
     */
    private static byte[] longToBytes(long l) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) (l & 0xFF);
            l >>= 8;
        }
        return result;
    }

    /**
     * Streams the whole file through a DigestInputStream in 256 KiB reads, so every read updates
     * the digest and the loop needs no body. Returns uppercase hex, null when SHA-1 is missing,
     * and lets IOException propagate. Closing the wrapper through try-with-resources also closes
     * the FileInputStream.
     */
    public static String getFileSHA(String inputFile) throws IOException {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            FileInputStream in = new FileInputStream(inputFile);
            try (DigestInputStream tempDis = new DigestInputStream(in, md)) {
                byte[] buffer = new byte[256 * 1024];
                while (tempDis.read(buffer) > 0) {

                }
                byte[] digest = tempDis.getMessageDigest().digest();
                result = byteArrayToHex(digest);
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    /**
     * Writes the high nibble and then the low nibble of each byte. The & 0xf mask removes the sign
     * extension from >>>, so (byte) 0xAB gives 'A' then 'B'.
     */
    private static String byteArrayToHex(byte[] byteArray) {

        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }

        return new String(resultCharArray);
    }
}
