package com.ixtevex.sdk;

/**设备类型, 通过getModel获取 */
public class DevType
{
    /** IPC */
    public static final int IVY_IPC = 0;
    /** 电池IPC */
    public static final int IVY_BATTERY_CAMERA = 1;
    /** NVR */
    public static final int IVY_NVR = 2;
    /** 基站 */
    public static final int IVY_BASE_STATION = 3;
    /** 其它 */
    public static final int IVY_OTHER = 100;
    /** FOSCAM IPC */
    public static final int FOS_IPC = 1000;
    /** FOSCAM NVR */
    public static final int FOS_NVR = 1001;
    /** FOSCAM BPI */
    public static final int FOS_BPI = 1002;
    /** FOSCAM MJ */
    public static final int FOS_MJ = 1003;
    /** FOSCAM 门铃 */
    public static final int FOS_DOORBELL = 1004;
    /** FOSCAM 铃铛 */
    public static final int FOS_DOORBELL_RING = 1005;
}
