package com.ixtevex.sdk;

/**命令的返回信息 */
public class Response
{
    /**返回内容 get */
    public String data;
}
