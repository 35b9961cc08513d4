package com.ixtevex.sdk;

/**回放恢复参数 */
public class PlaybackResumeArgs
{
}
