/*
 * Bit-flag constants for record types. Each value is a distinct power of two from 0x01 to 0x2000,
 * so several can be combined with bitwise OR into one mask.
 */
package com.ixtevex.sdk;

/**
 * For example, SCHEDULE | MDALARM gives 0x05, and a mask m includes motion records when (m &
 * MDALARM) != 0.
 */
public class FoscamRecordTypeV3
{
    /**定时 */
    public static final int SCHEDULE = 0x01;
    /**手动 */
    public static final int MANUAL = 0x02;
    /**移动侦测 */
    public static final int MDALARM = 0x04;
    /**声音侦测 */
    public static final int SDALARM = 0x08;
    /**IO侦测字段 */
    public static final int IOALARM = 0x10;
    /**温度报警（高低温报警） */
    public static final int TDALARM = 0x20;
    /**人体红外（Pir) */
    public static final int HDALARM = 0x40;
    /**电池电压低 */
    public static final int HMALARM = 0x80;
    /**实时 */
    public static final int LIVERCD = 0x100;
    /**模拟量判断 */
    public static final int TMALARM = 0x200;
    /**本地后侦（后置侦非本地后侦） */
    public static final int BKALARM = 0x400;
    /**用于判断声音是否异常（非正常响声和声控灯） */
    public static final int CLALARM = 0x800;
    /**狼使用（移动侦测） */
    public static final int LMALARM = 0x1000;
    /**门铃（人形侦测） */
    public static final int FDALARM = 0x2000;
}
