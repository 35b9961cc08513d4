package com.ixtevex.sdk;

/**由native层写回的long值 */
public class IxteVexLong
{
    /**值 */
    public long value;
}
