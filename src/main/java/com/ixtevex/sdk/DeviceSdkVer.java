package com.ixtevex.sdk;

/**
 * 连接的设备所使用的的sdk类别，来自设备的返回值（FOS_UID均为foscam设备；IVY_UID有可能为foscam也有可能为ivy设备）
 */
public class DeviceSdkVer
{
    /**ivy设备 */
    public static final int IVY = 0;
    /**foscam设备 */
    public static final int FOS = 1;
}
