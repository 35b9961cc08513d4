package com.ixtevex.sdk;

/**事件ID */
public class EventId
{

    /**网络断开通知(88), 不会使用, 可使用getConnectionInfo判断各种状态 */
    public static final int NET_STATE_DISCONNECT = 88;
    /**录像模块磁盘空间不足(90) */
    public static final int RECORD_ERROR_NO_ENOUGE_SPACE = 90;
    /**录像模块禁止录制(91) */
    public static final int RECORD_ERROR_MAX_FILE = 91;
    /**录像模块分辨率变化录制失败(92) */
    public static final int RECORD_ERROR_SOLUTION_CHG = 92;
    /**录像时录制路径不存在(93) */
    public static final int RECORD_ERROR_FILE_PATH_NOEXIST = 93;
    /**录像模块视频格式变化(95) */
    public static final int RECORD_ERROR_VIDEO_FMT_CHG = 95;
}
