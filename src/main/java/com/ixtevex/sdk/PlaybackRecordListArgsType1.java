package com.ixtevex.sdk;

/**
 * Not a PlaybackRecordListArgs subclass, so getPlaybackRecordList cannot take it directly.
 */
public class PlaybackRecordListArgsType1
{
    /**通道 */
    public int channel;
    /**年列表 */
    public byte[] yearMark;
    /**日期/n列表 */
    public byte[] dateMark;
    /**时刻列表 */
    public byte[] minuteMark;
}
