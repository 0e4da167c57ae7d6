package com.cyretix.enbox.bean;

import com.cyretix.enbox.base.basebean.BaseResponse;

/**
 * Reply of a device or cloud call: the result code of BaseResponse (stored as the column "code"
 * where a subclass is a Room entity).
 */
public class RespBase extends BaseResponse {
}
