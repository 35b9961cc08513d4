package com.ixtevex.sdk;

/**图片信息, PictureListType0.list的元素 */
public class PictureInfo
{
    /**时间 */
    public long time;
    /**类型 */
    public int type;
}
