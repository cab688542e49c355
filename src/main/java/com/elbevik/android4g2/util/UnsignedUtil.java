package com.elbevik.android4g2.util;

/**
 * 有符号转无符号
 */
public class UnsignedUtil {

    /**
     * 无符号 8 位
     */
    public static int getUnsignedByte(byte data) {      //将data字节型数据转换为0~255 。
        // Masking undoes sign extension: byte -1 gives 255.
        return data & 0xFF;
    }

    /**
     * 无符号 16 位
     */
    public static int getUnsignedShort(short data) {    //将data短整型数据转换为0~65535。
        return data & 0xFFFF;
    }

    /**
     * 无符号 32 位
     */
    public static long getUnsignedInt(int data) {   //将int数据转换为0~4294967295 (0xFFFFFFFF即DWORD)。
        // The long mask widens the value first, so int -1 gives 4294967295 rather than -1.
        return data & 0xFFFFFFFFL;
    }
}
