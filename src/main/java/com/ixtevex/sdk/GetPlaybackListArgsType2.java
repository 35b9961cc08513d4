/*
 * Playback list query with an int time range, record type, start file number and record path,
 * tagged with argsType 2.
 */
package com.ixtevex.sdk;

public class GetPlaybackListArgsType2 extends GetPlaybackListArgs
{
    public GetPlaybackListArgsType2()
    {
        argsType = 2;
    }
    
    /**开始时间 */
    public int startTime;

    /**结束时间 */
    public int endTime;

    /**类型 */
    public int recordType;

    /** 开始文件编号 */
    public int startNo;

    /** 录像路径 */
    public String recordPath;
}
