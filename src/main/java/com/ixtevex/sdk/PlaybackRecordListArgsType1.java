package com.ixtevex.sdk;

public class PlaybackRecordListArgsType1 extends PlaybackRecordListArgs
{
    public PlaybackRecordListArgsType1()
    {
        // Tag 1 identifies this result layout: the record marks of the day asked.
        playbackListArgsType = 1;
    }
    /**通道 */
    public int channel;
    /**年列表 */
    public byte[] yearMark;
    /**日期/n列表 */
    public byte[] dateMark;
    /**时刻列表 */
    public byte[] minuteMark;
}
