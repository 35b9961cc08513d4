package com.ixtevex.sdk;

/**帧tag */
public class FrameTag
{
    /** 实时 */
    public static final int LIVE_FRAME = 1163282764;
    /** 云回放 */
    public static final int PLAYBACK_FRAME = 1262636112;
    /** 流数据回放 */
    public static final int PLAYBACK_E_FRAME = 1178944080;
}
