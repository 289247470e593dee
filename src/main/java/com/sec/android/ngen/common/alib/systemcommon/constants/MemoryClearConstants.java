/*
 * Collects intent actions, extra keys and second counts for a memory-clear flow: registering,
 * completion, a UI sync step, deleting data, and launching an app by id and name.
 */
package com.sec.android.ngen.common.alib.systemcommon.constants;

public class MemoryClearConstants {

    public static final String MEMORY_CLEAR_REGISTER = "com.action.memory.clear.REGISTER";
    public static final String MEMORY_CLEAR_COMPLETED = "com.action.memory.clear.COMPLETED";
    /**
     * Bare action names without a dotted prefix, unlike the actions above.
     */
    public static final String RECOVERY_MODE_ACK_INTENT_ACTION = "RecModeAck";
    public static final String UISYNC_INITIATOR_INTENT_ACTION = "UiSyncTaskInitiator";
    public static final String UISYNC_INITIATOR_EXTRA_INTENT = "UiSyncMode";
    public static final String UI_SYNC_FINISHED = "net.obsalio.intent.action.MEMORY_CLEAR_UI_SYNC";
    public static final String ACTION_MEMORY_CLEAR_DELETE_DATAS = "net.obsalio.intent.action.CLEAR_FAX_REDIAL_LIST";
    // Launch activity
    public static final String ACTION_MAIN = "net.obsalio.intent.action.MAIN";
    public static final String CATEGORY_LAUNCHER = "net.obsalio.intent.category.LAUNCHER";
    /**
     * TOTAL_SECONDS (25) and APP_SECONDS (5) are separate counts, not derived from each other.
     */
    public static final int TOTAL_SECONDS = 25;
    /**
     * APP_ID_KEY and APP_NAME_KEY are dotted extra keys, while TAG_APP_ID and TAG_APP_NAME are
     * short tags.
     */
    public static final String APP_ID_KEY = "com.sec.android.ngen.app.appId";
    public static final String APP_NAME_KEY = "com.sec.android.ngen.app.appName";
    public static final String TAG_APP_ID = "APP_ID";
    public static final String TAG_APP_NAME = "APP_NAME";
    public static final int APP_SECONDS = 5;
}
