/*
 * Playback list result tagged 3: total count, current count and an array of FosNvrRecordInfo
 * entries.
 */
package com.ixtevex.sdk;

public class PlaybackRecordListArgsType3 extends PlaybackRecordListArgs
{
    
    public PlaybackRecordListArgsType3()
    {
        playbackListArgsType = 3;
    }
    /**总的录像个数 */
    public int totalCnt;
    /**curCnt 列表的当前个数 */
    public int curCnt;
    /**录像信息数据 */
    public FosNvrRecordInfo[] recordInfo;
}
