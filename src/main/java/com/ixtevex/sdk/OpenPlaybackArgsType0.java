/*
 * Playback open arguments: long start and end times plus a stream type, tagged with argsType 0.
 */
package com.ixtevex.sdk;

public class OpenPlaybackArgsType0 extends OpenPlaybackArgs
{
    public OpenPlaybackArgsType0()
    {
        argsType = 0;
    }
    
    /**开始时间 */
    public long sTime;

    /**结束时间 */
    public long eTime;

    /**码流类型 */
    public int streamType;
}
