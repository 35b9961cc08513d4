package com.ixtevex.sdk;

/**下载录像信息 */
public class DownloadRecord
{
    /**通道号 */
    public int channel;
    /**类型 */
    public int recordType;
    /**开始时间 */
    public int startTime;
    /**结束时间 */
    public int endTime;
}
