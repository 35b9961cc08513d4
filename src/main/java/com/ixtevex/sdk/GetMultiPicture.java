package com.ixtevex.sdk;

/**要获取的多个图片 */
public class GetMultiPicture
{
    /**图片列表, 取自getPictureList */
    public PictureInfo[] list;
}
