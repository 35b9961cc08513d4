/*
 * Element of PlaybackRecordListArgsType0.list: start and end times, record type and channel.
 */
package com.ixtevex.sdk;

public class PlaybackRecordListInfoArgsType0
{
    /**开始时间 */
    public long sTime;
    /**结束时间 */
    public long eTime;
    /**录像类型 */
    public int recordType;
    /**通道 */
    public int channel;
}
