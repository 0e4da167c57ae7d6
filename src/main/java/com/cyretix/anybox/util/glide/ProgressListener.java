package com.cyretix.anybox.util.glide;

/**
 * Glide进度条
 */
public interface ProgressListener {
    /**
     * Glide 加载进度
     *
     * @param progress 当前进度数
     */
    void onProgress(int progress);
}
