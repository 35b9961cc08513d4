package com.ixtevex.sdk;

/**回放拖动参数 */
public class PlaybackSeekArgs
{
    /**拖动到的时间(秒) */
    public long time;
}
