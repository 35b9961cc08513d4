/*
 * Playback list query with int start and end times, record type and start file number, tagged with
 * argsType 5.
 */
package com.ixtevex.sdk;

public class GetPlaybackListArgsType5 extends GetPlaybackListArgs
{
    public GetPlaybackListArgsType5()
    {
        argsType = 5;
    }
    
    /**开始时间 */
    public int startTime;

    /**结束时间 */
    public int  endTime;

    /**类型 */
    public int recordType;

    /** 开始文件编号 */
    public int startNo;

}
