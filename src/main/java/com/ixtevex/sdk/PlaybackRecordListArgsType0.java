package com.ixtevex.sdk;

/**
 * Not a PlaybackRecordListArgs subclass, so getPlaybackRecordList cannot take it directly.
 */
public class PlaybackRecordListArgsType0
{
    /**总的录像个数 */
    public int totalCnt;
    /**curCnt 列表的当前个数 */
    public int curCnt;
    /**列表 */
    public PlaybackRecordListInfoArgsType0[] list;
}
