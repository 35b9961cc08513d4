package com.ixtevex.sdk;

/** 图片文件 */
public class PictureFile {
    /** 通道 */
    public int channel;
    /** 类型 */
    public int type;
    /** 时间 */
    public long time;
    /** 编码 */
    public int format;
	/**数据 */
        public byte[] data;
}
