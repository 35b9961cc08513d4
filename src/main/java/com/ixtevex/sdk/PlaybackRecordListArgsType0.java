package com.ixtevex.sdk;

public class PlaybackRecordListArgsType0 extends PlaybackRecordListArgs
{
    public PlaybackRecordListArgsType0()
    {
        // Tag 0 identifies this result layout; the list holds PlaybackRecordListInfoArgsType0 entries.
        playbackListArgsType = 0;
    }
    /**总的录像个数 */
    public int totalCnt;
    /**curCnt 列表的当前个数 */
    public int curCnt;
    /**列表 */
    public PlaybackRecordListInfoArgsType0[] list;
}
