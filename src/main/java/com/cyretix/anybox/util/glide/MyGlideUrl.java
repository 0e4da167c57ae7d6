/*
 * Makes Glide cache an image by its file hash, so URLs differing in token or endpoint reuse one
 * entry.
 */
package com.cyretix.anybox.util.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 以文件 hash 作为缓存键的 GlideUrl
 */
public class MyGlideUrl extends GlideUrl {

    private final String hash;

    public MyGlideUrl(String url, String hash) {
        super(url);
        this.hash = hash;
    }

    @Override
    public String getCacheKey() {
        return hash;
    }
}
