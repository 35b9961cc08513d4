package com.ixtevex.sdk;

/**视频信息 */
public class PlaybackVideoInfo
{
    /**视频宽 */
    public int w;
    /**视频高 */
    public int h;
    /**总的时间(单位：秒) */
    public int totalTime;
    /**总的帧数 */
    public int totalFrame;
}
