package com.ixtevex.sdk;

/** 日志等级 */
public class LogLevel
{
    /**关闭 */
    public static final int NO = 0;
    /**错误日志 */
    public static final int ERR = 1;
    /**用于手机端打印调试,非常耗内存,建议使用ERR级别,调试打开 */
    public static final int DBG = 2;
    /**没有使用 */
    public static final int ALL = 3;
}
