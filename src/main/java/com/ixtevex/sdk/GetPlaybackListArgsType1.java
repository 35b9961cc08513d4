/*
 * Playback list query arguments for one calendar day, tagged with argsType 1.
 */
package com.ixtevex.sdk;

public class GetPlaybackListArgsType1 extends GetPlaybackListArgs
{
    public GetPlaybackListArgsType1()
    {
        argsType = 1;
    }
    /**年 */
    public int year;
    /**月 */
    public int month;
    /**日 */
    public int day;
}
