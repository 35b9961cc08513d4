package com.ixtevex.sdk;

/**码流数据 */
public class FrameData
{
    /**视频帧 1, 音频帧 0 set/get */
    public int type;
    /**视频帧解码格式 音频帧编码格式 set/get */
    public int fmt;
    /**通道号 set/get */
    public int channel;
    /**视频帧率(用于编码设置) set/get */
    public int video_frameRate;
    /**码率(用于编码设置) set/get */
    public int video_bitRate;
    /**关键帧 zhen数据 音频帧通道号 set/get */
    public int index;
    /**视频帧宽 音频采样无效 set/get */
    public int video_w;
    /**视频帧高 音频采样点数 set/get */
    public int video_h;
    /**时间戳  get */
    public long pts;
    /**帧tag set/get */
    public int frameTag;
    /**帧数据 get */
    public byte[] data;
    /**帧大小 get/set */
    public int dataLen;
    /**关键帧非关键帧值 get/set */
    public int key;

    /** 用于设置音频位深(体现音质)，原始数据:16  set/get*/
    public int audio_bitPerSample;
    /** 用于设置音频通道（单声道or双声道）, 单声道:1, 双声道:2  set/get*/
    public int audio_channels;
    /**编码的参数:音频采样点(多少个点量化一次,用于编码设置) set/get */
    public int audio_samples;
}
