package com.ixtevex.sdk;

/** Event 类 用于传递通知事件 */
public class Event
{
    /**事件ID get */
    public int id;
    /**事件携带数据 get */
    public String data;
}
