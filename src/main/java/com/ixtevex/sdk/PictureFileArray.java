package com.ixtevex.sdk;

/**图片文件数组 */
public class PictureFileArray
{
    /**图片文件 get */
    public PictureFile[] list;
}
