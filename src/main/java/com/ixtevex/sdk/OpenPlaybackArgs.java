package com.ixtevex.sdk;

/**打开回放参数的基类, 由子类设置argsType */
public class OpenPlaybackArgs
{
    /**参数类型, 对应子类TypeN的N */
    public int argsType;
}
