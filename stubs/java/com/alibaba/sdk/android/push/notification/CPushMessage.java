// Stands in for Alibaba Cloud push's com.alibaba.sdk.android.push.notification.CPushMessage (the
// push SDK is not served on Maven Central and the push service is not rebuilt): a pushed message's
// title and content.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
