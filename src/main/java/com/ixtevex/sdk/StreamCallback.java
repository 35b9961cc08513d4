package com.ixtevex.sdk;

/**音视频回调, 由上层实现 */
public interface StreamCallback
{
    /** 收到一帧
     * @param hd 句柄值
     * @param frameData 帧数据
     */
    void onStream(int hd, FrameData frameData);
}
