package com.ixtevex.sdk;

/** 句柄状态,用于获取设备的当前状态 */
public class HandleState
{
    /**句柄初始状态(断开状态) */
    public static final int HANDLE_STATE_INIT = 0;
    /**连接中 */
    public static final int HANDLE_STATE_CONNECTTING = 1;
    /**在线 */
    public static final int HANDLE_STATE_ONLINE = 2;
    /**掉线 */
    public static final int HANDLE_STATE_OFFLINE = 3;
    /**连接的设备并发链接已经超过限制 */
    public static final int HANDLE_STATE_MAX_USERS = 4;
    /**连接的设备被设备本身锁定无权限连接设备 */
    public static final int HANDLE_STATE_LOCK = 5;
    /**连接的设备账号或密码错误 */
    public static final int HANDLE_STATE_USR_OR_PWD_ERR = 6;
    /**连接的设备因未知原因被锁定无权连接设备 */
    public static final int HANDLE_STATE_DENY = 7;
    /**未知状态 */
    public static final int HANDLE_STATE_UNKNOWN = 8;
    /**无效句柄 */
    public static final int HANDLE_STATE_INVALID_HANDLE = 9;
    /**取消连接 */
    public static final int HANDLE_STATE_CANCEL_BY_USR = 10;
    /**RESET状态 */
    public static final int HANDLE_STATE_ON_RESET = 11;
}
