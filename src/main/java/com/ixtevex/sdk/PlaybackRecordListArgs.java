package com.ixtevex.sdk;

/**录像列表结果的基类, 由子类设置playbackListArgsType */
public class PlaybackRecordListArgs
{
    /**结果类型, 对应子类TypeN的N */
    public int playbackListArgsType;
}
