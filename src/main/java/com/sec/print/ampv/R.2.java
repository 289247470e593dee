/*
 * Holds Android resource identifiers grouped by resource type; callers pass them to Resources
 * lookups instead of using names.
 */
package com.sec.print.ampv;

public final class R {
    public static final class bool {
        public static final int ampv_test_mode = 0x7f070000;
        public static final int read_ampv_interval_in_days_from_server = 0x7f070001;
    }
    /**
     * Each nested class indicates the matching getter, such as getInteger here, getBoolean or
     * getString.
     */
    public static final class integer {
        public static final int ampv_fail_interval_in_days = 0x7f080001;
        public static final int ampv_interval_in_days = 0x7f080000;
    }
    public static final class raw {
        public static final int ampv_agreement = 0x7f050000;
    }
    public static final class string {
        public static final int ampv_download_link_key = 0x7f060002;
        public static final int ampv_upload_link_key = 0x7f060001;
    }
}
