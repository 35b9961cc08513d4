/*
 * Playback list query with a long time range, record type, record path, start file number and
 * result count, tagged with argsType 4.
 */
package com.ixtevex.sdk;

public class GetPlaybackListArgsType4 extends GetPlaybackListArgs
{
    public GetPlaybackListArgsType4()
    {
        argsType = 4;
    }
    
    /**开始时间 */
    public long startTime;

    /**结束时间 */
    public long  endTime;

    /**类型 */
    public int recordType;

    /** 录像路径 */
    public int recordPath;
    
    /** 开始文件编号 */
    public int startNo;
    
    /**查询个数 */
    public int cnt;

}
