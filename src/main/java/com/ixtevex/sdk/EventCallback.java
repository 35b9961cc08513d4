package com.ixtevex.sdk;

/**事件回调, 由上层实现 */
public interface EventCallback
{
    /** 收到一个事件
     * @param hd 句柄值
     * @param event 事件
     */
    void onEvent(int hd, Event event);
}
