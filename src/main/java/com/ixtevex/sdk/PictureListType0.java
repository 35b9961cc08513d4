/*
 * Result holder for a picture list: channel, entries returned, total available and the PictureInfo
 * array, tagged with argsType 0.
 */
package com.ixtevex.sdk;

/**图片列表信息 */
public class PictureListType0 extends PictureList
{
    /**通道 */
    public int channel;
    /**curCount 列表的当前个数 */
    public int curCount;

    /**列表 */
    public PictureInfo[] list;

    /**总的图片个数 */
    public int totalCount;
    public PictureListType0()
    {
        argsType = 0;
    }
}
