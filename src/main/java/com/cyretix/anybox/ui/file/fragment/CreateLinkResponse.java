/*
 * Response that carries a single link_url string, readable through its getter.
 */
package com.cyretix.anybox.ui.file.fragment;

import com.cyretix.enbox.base.basebean.BaseResponse;

public class CreateLinkResponse extends BaseResponse {

    String link_url;

    public String getLink_url() {
        return link_url;
    }
}
