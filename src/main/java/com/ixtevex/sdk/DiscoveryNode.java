package com.ixtevex.sdk;

/** 局域网搜索设备节点，用于获取本地局域网设备 */
public class DiscoveryNode
{
    /** 序列号 */
    public String uid;
    /** 名字 */
    public String name;
    /** IP地址 */
    public String ip;
    /** 子网掩码 */
    public String mask;
    /** 网关 */
    public String dns;
    /** MAC地址 */
    public String mac;
    /** 局域网通讯版本 */
    public int version;
    /** 状态(1:OFFLINE) */
    public int state;
    /** 局域网通讯端口号 */
    public int port;
    /** 厂商ID */
    public int type;
}
