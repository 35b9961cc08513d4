package com.ixtevex.sdk;

/**
 * Foscam NVR 录像记录信息
 */
public class FosNvrRecordInfo
{
    /**index */
    public int indexNO;
    /**通道 */
    public int channel;
    /**类型 */
    public int recordType;
    /**开始时间 */
    public int startTime;
    /**结束时间 */
    public int endTime;
    /**文件大小 */
    public int fileSize;
}
