package com.cyretix.enbox.bean;

/**
 * Reply of checkDeviceInfo: 0 when the device is ready for a login, 2146 when its data disk holds
 * no binding.
 */
public class DeviceStatus extends RespBase {
}
