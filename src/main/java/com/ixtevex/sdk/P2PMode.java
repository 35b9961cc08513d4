package com.ixtevex.sdk;

/** P2P模式 */
public class P2PMode
{
    /**仅使用UDP模式 */
    public static final int P2P_MODE_UDP = 0;
    /**仅使用TCP模式 */
    public static final int P2P_MODE_TCP = 1;
    /**根据设备支持情况,会尝试两种能力,只有都没有的情况才进行UDP连接  默认 */
    public static final int P2P_MODE_AUTO = 2;
    /**音频使用TCP模式  视频使用UDP模式 */
    public static final int P2P_MODE_A_TCP_V_UDP = 3;
    /**音视频使用TCP模式 */
    public static final int P2P_MODE_A_V_TCP = 4;
}
