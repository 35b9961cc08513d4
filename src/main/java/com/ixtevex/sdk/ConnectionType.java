package com.ixtevex.sdk;

/** 连接类型, 用于创建或重置句柄 */
public class ConnectionType
{
    /**直接连接, 需要URL access:[r]*/
    public static final int CONNECTION_URL = 0;
    /**通过ivyio连接, 需要UID access:[r]*/
    public static final int CONNECTION_UID = 1;
    /**通过默认方式连接, P2P不需要或ivyio云,不会切换access:[r]*/
    public static final int CONNECTION_DEFAULT = 2;
}
