/*
 * Bit flags for a command's options. isField tests a flag's bit and putField sets it, so
 * putField(0, IS_COMPRESS) gives 1 and isField(1, IS_COMPRESS) is true.
 */
package com.melrevia.common.socket.entity.enumerate;

/**
 * 命令头中功能选项的各个标志位
 */
public enum COMMAND_OPTIONS {
    IS_COMPRESS(1);

    private final int bit;

    COMMAND_OPTIONS(int bit) {
        this.bit = bit;
    }

    public static boolean isField(int options, COMMAND_OPTIONS field) {
        return (options & field.bit) != 0;
    }

    public static int putField(int options, COMMAND_OPTIONS field) {
        return options | field.bit;
    }
}
