/*
 * Element of PlaybackRecordListArgsType4.list: start and end times, record type and file name.
 */
package com.ixtevex.sdk;

public class PlaybackRecordInfoType4
{
    /**开始时间 */    
    public long startTime;
    /**结束时间 */
    public long endTime;
    /**录像类型 */
    public int recordType; 
    /**录像文件名 */
    public String fileName;
}
