package com.ixtevex.sdk;

/** 解码格式,通过getModel获取 */
public class DecodeFormat
{
    /** 视频解码后的原始数据 */
    public static final int VIDEORAW = 0;
    /** 参数无效 */
    public static final int ARGB32 = 1;
    /** 参数无效 */
    public static final int RGBA32 = 2;
    /** 参数无效 */
    public static final int ABGR32 = 3;
    /** 参数无效 */
    public static final int BGRA32 = 4;
    /** 参数无效 */
    public static final int RGB24 = 5;
    /** 参数无效 */
    public static final int BGR24 = 6;
    /** 参数无效 */
    public static final int RGB565BE = 7;
    /** 参数无效 */
    public static final int RGB565LE = 8;
    /** 参数无效 */
    public static final int BGR565BE = 9;
    /** 参数无效 */
    public static final int BGR565LE = 10;
    /** 参数无效 */
    public static final int YUV420 = 11;
    /** 参数无效 */
    public static final int YUYV422 = 12;
    /** 参数无效 */
    public static final int UYVY422 = 13;
    /** 参数无效 */
    public static final int H264 = 14;
    /** 参数无效 */
    public static final int MJPEG = 15;
    /** base64编码的mjpeg */
    public static final int MJPEG_BASE64 = 16;
    /** 参数无效 */
    public static final int H264_BASE64 = 17;
    /** 音频原始数据 */
    public static final int AUDIORAW = 18;
    /** 参数无效 */
    public static final int G726 = 19;
    /** 参数无效 */
    public static final int G711U = 20;
    /** 参数无效 */
    public static final int PCM = 21;
    /** 参数无效 */
    public static final int ADPCM = 22;
    /** 参数无效 */
    public static final int G711A = 23;
    /** 参数无效 */
    public static final int AAC = 24;
    /** 参数无效 */
    public static final int HEVC = 25;
}
