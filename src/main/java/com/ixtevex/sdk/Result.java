package com.ixtevex.sdk;

/** 命令传递后的执行结果
 * 具体司机那个命令业务的返回值定义请在对应的命令接口上描述
 */
public class Result
{
    /**命令执行成功  */
    public static final int OK = 0;
    /**命令执行失败  */
    public static final int FAIL = 1;
    /**句柄错误    */
    public static final int HANDLE_ERR = 2;
    /**用户名或密码错误  */
    public static final int USR_OR_PWD_ERR = 3;
    /**参数错误 */
    public static final int ARGS_ERR = 4;
    /**命令接口时序错误 例如:视频未停止,并发开启视频(建议重新开始) */
    public static final int APITIME_ERR = 5;
    /**没有权限  */
    public static final int DENY = 6;
    /**设备锁定请稍后重试 */
    public static final int LOCKED = 7;
    /**设备并发链接超过限制 */
    public static final int MAX_USER = 8;
    /**对讲已被其他人打开，目前一个设备同时只能接入一个用户采集音频数据 */
    public static final int TALK_OPENED_BY_OTHERS = 9;
    /**操作被手动取消 */
    public static final int CANCEL_BY_USER = 10;
    /**超时返回 */
    public static final int TIMEOUT = 11;
    /**不支持的功能 */
    public static final int UNSUPPORT = 12;
    /**未知原因 */
    public static final int UNKNOWN = 13;
    /**设备不在线 */
    public static final int OFFLINE = 14;
    /**句柄重启后操作成功 */
    public static final int OK_ON_RESET_STATE = 15;
    /**没有权限 */
    public static final int NO_PERMISSION = 16;
    /** 正在下载录像 */
    public static final int DOWNLOADING = 17;
    /**未找到录像 */
    public static final int RECORD_NOT_EXIST = 18;
    /** 录像打开失败 */
    public static final int RECORD_OPEN_FAIL = 19;
}
