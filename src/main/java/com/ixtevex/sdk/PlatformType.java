package com.ixtevex.sdk;

/** 安卓NDK平台类型定义 */
public class PlatformType
{
    /** hisi平台 armeabi */
    public static final int HISI = 0;
    /** amba平台 ambaHw */
    public static final int AMBA = 1;
    /** mstar平台 mstarHw */
    public static final int MSTAR = 2;
    /** ingenic平台 ingenicHw */
    public static final int INGENIC = 3;
    /** SSC33X平台 ssc33xHw */
    public static final int SSC33X = 4;
    /** 其它平台 (universal) */
    public static final int OTHER = 100;
}
