package com.ixtevex.sdk;

/**流类型 */
public class StreamType
{
    /** 视频 */
    public static final int STREAM_VIDEO = 0;
    /** 音频 */
    public static final int STREAM_AUDIO = 1;
}
