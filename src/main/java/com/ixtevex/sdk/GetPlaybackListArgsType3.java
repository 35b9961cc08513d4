/*
 * Playback list query with long start and end times, record type and start file number, tagged
 * with argsType 3.
 */
package com.ixtevex.sdk;

public class GetPlaybackListArgsType3 extends GetPlaybackListArgs
{
    public GetPlaybackListArgsType3()
    {
        argsType = 3;
    }
    
    /**开始时间 */
    public long  startTime;

    /**结束时间 */
    public long  endTime;

    /**类型 */
    public int recordType;

    /** 开始文件编号 */
    public int startNo;

}
