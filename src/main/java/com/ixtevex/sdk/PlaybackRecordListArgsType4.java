package com.ixtevex.sdk;

/**
 * Result holder for getPlaybackRecordList whose list elements are PlaybackRecordInfoType4.
 */
public class PlaybackRecordListArgsType4 extends PlaybackRecordListArgs
{
    public PlaybackRecordListArgsType4()
    {
        // Tag 4 identifies this result layout; the list holds PlaybackRecordInfoType4 entries.
        playbackListArgsType = 4;
    }
    /**总的录像个数 */
    public int totalCnt;
    /**curCnt 列表的当前个数 */
    public int curCnt;
    /**录像信息数据 */
    public PlaybackRecordInfoType4[] list;
}
