/*
 * Defines intent actions, level names, file names and keys for setting the default and boot-time
 * log levels and querying boot log activation.
 */
package com.sec.android.ngen.common.alib.systemcommon.constants;

public class LogConstants {

    public static final String ACTION_DEFAULT_LOG_LEVEL = "net.obsalio.intent.action.SET_DEFAULT_LOG_LEVEL";
    public static final String ACTION_BOOT_LOG_ACTIVATION = "net.obsalio.intent.action.SET_BOOT_LOG_ACTIVATION";
    public static final String ACTION_BOOT_LOG_ACTIVATION_STATUS
        = "net.obsalio.intent.action.GET_BOOT_LOG_ACTIVATION";
    /**
     * Three level names carried as text and matched by exact string.
     */
    public static final String LEVEL_DEBUG = "DEBUG";
    public static final String LEVEL_INFO = "INFO";
    public static final String LEVEL_SUPPRESS = "SUPPRESS";
    /**
     * File names for the saved default and boot log levels, not level values.
     */
    public static final String DEFAULT_LOG_LEVEL = "defaultlevel.dat";
    public static final String BOOT_LOG_LEVEL = "bootlevel.dat";
    public static final String BOOT_LOG_RECEIVER_INTENT = "com.action.bootlog.ACK";
    public static final String BOOT_ACT_STATUS = "BootActStatus";
    public static final String BOOT_LOG_SYSTEM = "Boot_Log_System";
    /**
     * Uses the platform's log.tag. system property prefix, under which a tag's log level can be
     * set.
     */
    public static final String ARGUMENT_LOG_LEVEL = "log.tag.XAP_LOG_LEVEL_TAG";
    public static final String LOG_SYSTEM_PACKAGE_NAME = "net.xoa.lui.android.xc.logsystem";
    /**
     * Count in seconds; MemoryClearConstants and SFEConstants each define their own TOTAL_SECONDS,
     * so the class name tells them apart.
     */
    public static final int TOTAL_SECONDS = 5;
}
