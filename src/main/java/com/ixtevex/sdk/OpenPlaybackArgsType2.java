/*
 * Playback open arguments: int start and end times, an offset in seconds and a playback mode,
 * tagged with argsType 2.
 */
package com.ixtevex.sdk;

public class OpenPlaybackArgsType2 extends OpenPlaybackArgs
{
    public OpenPlaybackArgsType2()
    {
        argsType = 2;
    }
    /**开始时间 */
    public int sTime;

    /**结束时间 */
    public int eTime;

    /**播放偏移(秒) */
    public int offsetTime;

    /**回放类型 */
    public int videoMode;
}
