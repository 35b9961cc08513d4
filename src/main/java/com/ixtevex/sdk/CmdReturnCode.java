package com.ixtevex.sdk;

/**命令传递后的执行结果
 * 具体司机那个命令业务的返回值定义请在对应的命令接口上描述
 */
public class CmdReturnCode
{
    /**操作成功 */
    public static final int SUCCESS = 0;
    /**操作失败 */
    public static final int FAIL = -1;
    /**操作参数失败 */
    public static final int ERR_ARGS = -2;
    /**不支持的操作 */
    public static final int UNSUPPORT = -9;
    /**格式不支持 */
    public static final int FORMAT_UNSUPPORT = -15;
}
