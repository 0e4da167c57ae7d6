/*
 * Response holding a file token string and its expires value. The package-private fields have
 * plain getters and setters, so classes in this package can also set them directly.
 */
package com.cyretix.anybox.ui.file.fragment;

import com.cyretix.enbox.base.basebean.BaseResponse;

public class FileTokenBean extends BaseResponse {
    String file_token;
    long expires;

    public String getFile_token() {
        return file_token;
    }

    public void setFile_token(String file_token) {
        this.file_token = file_token;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }
}
