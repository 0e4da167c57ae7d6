/*
 * Groups shared string constants: a URI scheme and host values, page and parameter keys, two
 * package names, a display label and a source key with one of its values.
 */
package com.cyretix.anybox.ui.main.upload.event;

public class DeepLinkConstans {
    public final static String SCHEMA = "anbao";
    public final static String HOST = "com.anbao";
    public final static String TRANSFER_HOST = "com.infinix.transfer";
    public final static String SELECT = "select";//跳转到选择文件页面
    public final static String SPREAD = "spread";//传播视频解析结果
    public final static String VIDEO_URL = "url";//传播视频的url
    public final static String VIDEO = "video";//视频传播解析
    public final static String VIDEO_LIST = "viedolist";//视频传播列表
    public final static String VIDEO_PLAY = "playviedo";//播放视频
    public final static String VIDEO_TAB_ID = "tabid";
    public final static String VIDEO_FILES = "files";//视频传播视频参数
    public final static String VSKIT_PACKAGE = "com.yomobigroup.chat";//vskit包名
    public final static String VSKIT_LITE_PACKAGE = "com.vskit.lite";//vskit精简版包名

    public final static String VIDEO_SEND = "send";//跳转到发送页面
    public static final String RECEIVE_PAGE = "receive";//指定跳转接收页面
    /**
     * Holds the same text as SELECT, so a comparison against either constant matches the same
     * string.
     */
    public static final String SELECT_PAGE = "select";//指定跳转选择页面
    public static final String TAB = "tab";//往主界面托管的fragment传递参数
    public static final String VSKIT_LABEL = "Vskit";
    public static final String MAIN_PAGE = "main";
    public static final String MY = "my";

    public static final String GAME = "game";
    public static final String GAME_MAIN = "game_main";
    public static final String ID = "id";

    /**
     * The key is the literal utm_source query parameter name; FROM_PM is a value compared or
     * stored under that key.
     */
    public static final String FROM = "utm_source";
    public static final String FROM_PM = "android.content.pm";
}
