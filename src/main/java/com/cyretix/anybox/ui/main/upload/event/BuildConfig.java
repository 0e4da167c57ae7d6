package com.cyretix.anybox.ui.main.upload.event;

public final class BuildConfig {


    public static final boolean IS_OS_XSHARE = false;
}
