/*
 * Response bean adding a single name field to BaseResponse.
 */
package com.cyretix.enbox.ui.setting.member;

import com.cyretix.enbox.base.basebean.BaseResponse;

public class StorageCenterName extends BaseResponse {
    String name;
}
