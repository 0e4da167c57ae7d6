package com.cyretix.anybox.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Text checks and conversions: URL encoding, input rules for names, phone numbers, codes and
 * passwords.
 */
public class StringUtil {

    /**
     * Characters a file or folder name may not hold, plus emoji and other symbols outside the BMP.
     */
    private static final String RULE_FILE_NAME = "[\\\\/:*?\"<>|\\r\\n\\t]|[\\ud800-\\udbff][\\udc00-\\udfff]|[\\u2600-\\u27bf]";
    /**
     * A device name keeps letters, digits, Chinese characters, '-' and '_'.
     */
    private static final String RULE_DEVICE_NAME = "[^a-zA-Z0-9\\u4e00-\\u9fa5_\\-]";
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[\\\\/:*?\"<>|]");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
    private static final Pattern LETTER_OR_NUMBER = Pattern.compile("^[a-zA-Z0-9]+$");
    private static final String PWD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    /**
     * The regex of the characters that input rule tab removes: 2 for device names, 3 and 31 for
     * file and folder names. Any other tab has no restriction (empty regex).
     */
    public static String getRule(int tab) {
        switch (tab) {
            case 2:
                return RULE_DEVICE_NAME;
            case 3:
            case 31:
                return RULE_FILE_NAME;
            default:
                return "";
        }
    }

    /**
     * str with every match of regex removed; an empty regex leaves it as it is.
     */
    public static String restrictedText(String str, String regex) {
        if (str == null) {
            return "";
        }
        if (TextUtils.isEmpty(regex)) {
            return str;
        }
        return str.replaceAll(regex, "");
    }

    /**
     * A name made fit for editing under the rule: its disallowed characters are dropped.
     */
    public static String formatName(String name, String regex) {
        return restrictedText(name, regex);
    }

    /**
     * True when str is not empty and rule 31 (file names) removes nothing from it.
     */
    public static boolean isWriting(String str) {
        return isWriting(str, 31);
    }

    public static boolean isWriting(String str, int tab) {
        return !TextUtils.isEmpty(str) && str.equals(restrictedText(str, getRule(tab)));
    }

    /**
     * True when str holds one of \ / : * ? " < > |.
     */
    public static boolean isSpecialChar(String str) {
        return str != null && SPECIAL_CHAR.matcher(str).find();
    }

    /**
     * True when the text holds something other than white space; used to enable a confirm button.
     */
    public static boolean isNull(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * UTF-8 URL encoding for a query value; null gives "".
     */
    public static String getEncodeStr(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * The query parameters of url, values URL-decoded. A url without '?' gives an empty map.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return map;
        }
        String query = url.substring(index + 1);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // keeps the raw value
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps text sizes at fontScale whatever the system font setting is.
     */
    @SuppressWarnings("deprecation")
    public static void configFontScale(Resources resources, float fontScale) {
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != fontScale) {
            configuration.fontScale = fontScale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * A random 4-character link password of lower-case letters and digits.
     */
    public static String generalRandomPwd() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(PWD_CHARS.charAt(random.nextInt(PWD_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A title of the form "artist - name.mp3" gives "artist"; without " - " it gives "".
     */
    public static String getMusicArtist(String title) {
        if (title == null) {
            return "";
        }
        int index = title.indexOf(" - ");
        return index > 0 ? title.substring(0, index).trim() : "";
    }

    /**
     * A title of the form "artist - name.mp3" gives "name"; the extension is dropped.
     */
    public static String getMusicName(String title) {
        if (title == null) {
            return "";
        }
        String name = title;
        int index = name.indexOf(" - ");
        if (index > 0) {
            name = name.substring(index + 3);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.trim();
    }

    /**
     * Splits a ';'-joined tag text into its tags; empty pieces are left out.
     */
    public static List<String> getTag(String tags) {
        List<String> list = new ArrayList<>();
        if (tags == null) {
            return list;
        }
        for (String tag : tags.split(";")) {
            if (!tag.trim().isEmpty()) {
                list.add(tag.trim());
            }
        }
        return list;
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * An SMS code: 4 to 6 digits.
     */
    public static boolean isCode(String str) {
        return str != null && CODE.matcher(str).matches();
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean isPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    /**
     * True when str holds both a letter and a digit.
     */
    public static boolean isContainAll(String str) {
        if (str == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : str.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            }
        }
        return letter && digit;
    }

    public static boolean isLetterOrNumber(String str) {
        return str != null && LETTER_OR_NUMBER.matcher(str).matches();
    }

    /**
     * True when more than a tenth of the non-blank characters are replacement or control
     * characters, as in text decoded with the wrong charset.
     */
    public static boolean isMessyCode(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String text = str.replaceAll("\\s", "");
        if (text.isEmpty()) {
            return false;
        }
        int bad = 0;
        for (char c : text.toCharArray()) {
            if (c == '\ufffd' || Character.isISOControl(c) || Character.getType(c) == Character.PRIVATE_USE) {
                bad++;
            }
        }
        return bad * 10 > text.length();
    }
}
