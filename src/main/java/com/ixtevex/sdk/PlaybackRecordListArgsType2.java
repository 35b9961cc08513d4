/*
 * Playback list result tagged 2: total count, current count and one information string per record.
 */
package com.ixtevex.sdk;

public class PlaybackRecordListArgsType2 extends PlaybackRecordListArgs
{
    
    public PlaybackRecordListArgsType2()
    {
        playbackListArgsType = 2;
    }
    /**总的录像个数 */
    public int totalCnt;
    /**curCnt 列表的当前个数 */
    public int curCnt;
    /**录像信息数据 */
    public String[] recordInfo;
}
