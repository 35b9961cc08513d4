/*
 * Playback open arguments naming a start point by year, month, day, hour and minute, tagged with
 * argsType 1.
 */
package com.ixtevex.sdk;

public class OpenPlaybackArgsType1 extends OpenPlaybackArgs
{
    public OpenPlaybackArgsType1()
    {
        argsType = 1;
    }
    /**年 */
    public int year;
    /**月 */
    public int month;
    /**日 */
    public int day;
    /**时 */
    public int hour;
    /**分 */
    public int minute;
}
