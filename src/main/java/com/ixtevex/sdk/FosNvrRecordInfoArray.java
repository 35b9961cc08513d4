package com.ixtevex.sdk;

/**Foscam NVR 录像记录信息数组 */
public class FosNvrRecordInfoArray
{
    /**录像信息, null元素跳过 */
    public FosNvrRecordInfo[] list;
}
