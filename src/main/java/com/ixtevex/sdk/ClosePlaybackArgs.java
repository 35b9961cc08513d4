package com.ixtevex.sdk;

/**停止回放参数 */
public class ClosePlaybackArgs
{
}
