package com.sec.print.ampv;

public final class R {
    public static final class bool {
        public static final int ampv_test_mode = 2131361797;
        public static final int read_ampv_interval_in_days_from_server = 2131361798;
    }
    public static final class integer {
        public static final int ampv_fail_interval_in_days = 2131623938;
        public static final int ampv_interval_in_days = 2131623939;
    }
    public static final class raw {
        public static final int ampv_agreement = 2131099648;
    }
    public static final class string {
        public static final int ampv_customer_host_download_path = 2131165422;
        public static final int ampv_customer_host_upload_path = 2131165423;
        public static final int ampv_download_link_key = 2131165424;
        public static final int ampv_upload_link_key = 2131165425;
    }
}
