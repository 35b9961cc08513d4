package com.ixtevex.sdk;

/**打开视频参数的基类, 由子类设置argsType */
public class OpenVideoArgs
{
    /**参数类型, 对应子类TypeN的N */
    public int argsType;
}
