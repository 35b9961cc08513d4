package com.ixtevex.sdk;

/**录像列表查询参数的基类, 由子类设置argsType */
public class GetPlaybackListArgs
{
    /**参数类型, 对应子类TypeN的N */
    public int argsType;
}
