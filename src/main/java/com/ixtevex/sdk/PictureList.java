package com.ixtevex.sdk;

/**图片列表的基类, 由子类设置argsType */
public class PictureList
{
    /**参数类型, 对应子类TypeN的N */
    public int argsType;
}
