package com.ixtevex.sdk;

/**图片查询参数的基类, 由子类设置argsType */
public class SearchPicture
{
    /**参数类型, 对应子类TypeN的N */
    public int argsType;
}
