package com.ixtevex.sdk;

/**由native层写回的int值 */
public class IxteVexInteger
{
    /**值 */
    public int value;
}
