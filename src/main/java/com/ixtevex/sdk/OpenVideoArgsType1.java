package com.ixtevex.sdk;

public class OpenVideoArgsType1 extends OpenVideoArgs
{
    public OpenVideoArgsType1()
    {
        // argsType 1 for openVideo; streamType 0 selects the main stream, any other value the sub
        // stream.
        argsType = 1;
    }
    /**选择码流 0:主码流  非0:子码流 */
    public int streamType;

    /** 参数无效 */
    public int videoMode;

    /**画质 */
    public int qcMode;

    /**选择通道 */
    public int chMode;

    /**多通道设备解码通道 */
    public int reDecChs;
}
