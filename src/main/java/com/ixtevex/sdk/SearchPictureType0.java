/*
 * Picture search arguments: long time range, picture type, start index and count, tagged with
 * argsType 0.
 */
package com.ixtevex.sdk;

public class SearchPictureType0 extends SearchPicture
{
    public SearchPictureType0()
    {
        argsType = 0;
    }

    /**开始时间 */
    public long sTime;
    /**结束时间 */
    public long eTime;
    /**类型 */
    public int type;
    /**开始index */
    public int startNo;
    /**查询个数 */
    public int count;
}
