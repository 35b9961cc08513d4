/*
 * Query arguments for a playback record list, by time range, record type, start index and count.
 */
package com.ixtevex.sdk;

public class GetPlaybackListArgsType0 extends GetPlaybackListArgs
{
    public GetPlaybackListArgsType0()
    {
        argsType = 0;
    }
    /**开始时间 */
    public long sTime;
    /**结束时间 */
    public long eTime;
    /**类型 */
    public int type;
    /**开始index */
    public int startNo;
    /**查询个数 */
    public int cnt;
}
