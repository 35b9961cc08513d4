package com.ixtevex.sdk;

/**连接信息 */
public class ConnectionInfo
{
    /**P2P模式 get/set */
    public int P2PMode;
    /**remote的地址类型 get */
    public int remoteAddrType;
    /**local的地址类型 get */
    public int localAddrType;
    /**remote地址 get */
    public String remoteAddr;
    /**local地址 get */
    public String localAddr;
    /**远端内网地址 get */
    public String remoteInternetAddr;
    /**本机内网地址 get */
    public String localInternetAddr;
    /**p2p通道类型 get */
    public int P2PType;
    /**开始连接的时间戳 get */
    public long startTime;
    /**连接建立的时间戳 get */
    public long endTime;
    /**历史错误数组 get */
    public int[] errCodeArray;
    /**历史错误数组的长度 get */
    public int countOfErrCodeArray;
}
