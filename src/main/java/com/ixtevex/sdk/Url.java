package com.ixtevex.sdk;

/** Url类
 * 用于连接IP模式只用这一个参数
 */
public class Url
{
    /**ip地址  或者域名 */
    public String url;
    /**端口号 */
    public int port;
}
