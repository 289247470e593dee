/*
 * Maps each boot mode to a fixed integer code and back; an unknown code maps to null rather than
 * throwing.
 */
package com.sec.android.ngen.common.alib.systemcommon.bootm;

public enum BootCodeEnum {
    NORMAL(1),
    HIBERNATION(2),
    INITIAL_SETUP(3),
    SYSTEM_BLOCK(4),
    IMAGE_OVERWRITE_SYSTEM_RECOVERY(10);

    private final int mBootCode;

    private BootCodeEnum(int bootCode) {
        mBootCode = bootCode;
    }

    /**
     * Reverse lookup by code; values such as 0 or 5 to 9 match no case and return null, so callers
     * must check.
     */
    public static BootCodeEnum getBootCodeEnum(int bootCode) {
        BootCodeEnum bootCodeEnum = null;
        switch (bootCode) {
        case 1:
            bootCodeEnum = NORMAL;
            break;
        case 2:
            bootCodeEnum = HIBERNATION;
            break;
        case 3:
            bootCodeEnum = INITIAL_SETUP;
            break;
        case 4:
            bootCodeEnum = SYSTEM_BLOCK;
            break;
        case 10:
            bootCodeEnum = IMAGE_OVERWRITE_SYSTEM_RECOVERY;
            break;
        }

        return bootCodeEnum;
    }

    /**
     * Returns the constructor code, e.g. 10 for IMAGE_OVERWRITE_SYSTEM_RECOVERY.
     */
    public int getBootCode() {
        return mBootCode;
    }
}
