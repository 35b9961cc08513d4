package com.ixtevex.sdk;

/**回放暂停参数 */
public class PlaybackPauseArgs
{
}
