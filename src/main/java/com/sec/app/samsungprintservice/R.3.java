/*
 * Holds the integer keys by which the app's packaged resources are looked up, grouped in one
 * nested class per resource kind: arrays, attributes, booleans, colors, dimensions, drawables,
 * ids, integers, layouts, menus, raw files, strings, styles and XML files. Code passes a constant
 * such as R.string.app_name to a Resources or Context method, which returns the matching value.
 * The int itself carries none of that value. Every constant is static final with a literal value,
 * so Java copies it into each class that uses it at compile time. A changed value only reaches
 * those classes once they are recompiled.
 */
package com.sec.app.samsungprintservice;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    /**
     * Keys for array resources, read through Resources methods such as getStringArray or
     * getIntArray depending on the item type. The three values share the upper half 0x7f0b and
     * take low halves 0 to 2. They are listed by name rather than by value, so permission, first
     * here, holds the highest value, 2.
     */
    public static final class array {
        public static final int permission=0x7f0b0002;
        public static final int printDuplex=0x7f0b0000;
        public static final int printDuplexValue=0x7f0b0001;
    }
    /**
     * Declares no attribute keys, so any R.attr reference fails to compile against this class.
     */
    public static final class attr {
    }
    /**
     * Keys for boolean resources, resolved with Resources.getBoolean; the six values run from
     * 0x7f070000 to 0x7f070005 without a gap. A name that reads as a default only identifies the
     * resource: the true or false it yields lives in the resource data, not in this class.
     */
    public static final class bool {
        public static final int ampv_test_mode=0x7f070000;
        public static final int default__support_borderless=0x7f070005;
        public static final int default__support_color=0x7f070003;
        public static final int default__support_duplex=0x7f070004;
        public static final int plugin_is_vendor_plugin=0x7f070002;
        public static final int read_ampv_interval_in_days_from_server=0x7f070001;
    }
    /**
     * Keys for color resources, resolved to an ARGB int with getColor; the two values are
     * 0x7f0c0000 and 0x7f0c0001.
     */
    public static final class color {
        public static final int splash_background=0x7f0c0000;
        public static final int splash_grey=0x7f0c0001;
    }
    /**
     * Keys for dimension resources, whose fifteen values fill 0x7f0a0000 to 0x7f0a000e.
     * getDimension returns a float in pixels for the current display, while getDimensionPixelSize
     * and getDimensionPixelOffset convert it to an int. The same key can therefore yield different
     * numbers on different screens.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
        public static final int checkbox_showpw_marginTop=0x7f0a0009;
        public static final int dilaog_margin=0x7f0a0004;
        public static final int editUserID_padding=0x7f0a0007;
        public static final int editUserID_padding_margin=0x7f0a0003;
        public static final int imageview_margin_right=0x7f0a0002;
        public static final int layout_checkbox_corection_margin=0x7f0a0005;
        public static final int layout_divider_margin=0x7f0a000c;
        public static final int layout_editbox_corection_margin=0x7f0a0006;
        public static final int layout_margin=0x7f0a000a;
        public static final int layout_margin_top=0x7f0a0008;
        public static final int layout_padding=0x7f0a000b;
        public static final int margin_left=0x7f0a000e;
        public static final int setting_dialog_margin_left=0x7f0a000d;
    }
    /**
     * Keys for drawable resources, loaded as Drawable objects or set on views as image resource
     * ids; the seven values run from 0x7f020000 to 0x7f020006.
     */
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_launcher1=0x7f020001;
        public static final int ic_splash=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int icon_add=0x7f020004;
        public static final int icon_scp_application=0x7f020005;
        public static final int print_ic_add_disable=0x7f020006;
    }
    /**
     * Keys in the id space, usable with findViewById on an inflated layout or as plain ints. The
     * 47 values fill 0x7f0d0000 through 0x7f0d002e with no gap or repeat, so no two ids here are
     * equal. Being compile-time constants, they are valid as case labels, and a switch over any of
     * them, the handler_msg__ entries included, can never match one value in two cases.
     */
    public static final class id {
        public static final int action_settings=0x7f0d002e;
        public static final int add_printer_list=0x7f0d001b;
        public static final int btnPrintQueue=0x7f0d002b;
        public static final int btnSupplies=0x7f0d002d;
        public static final int button_forget_printer=0x7f0d001a;
        public static final int button_modify_printer=0x7f0d0019;
        public static final int checkbox_off=0x7f0d001d;
        public static final int checkbox_showpw=0x7f0d0022;
        public static final int details=0x7f0d0012;
        public static final int editPassword=0x7f0d0021;
        public static final int editUserID=0x7f0d001f;
        public static final int handler_msg__bind_service=0x7f0d0001;
        public static final int handler_msg__cancel_all_print_jobs=0x7f0d0008;
        public static final int handler_msg__cancel_print_job=0x7f0d0007;
        public static final int handler_msg__exit=0x7f0d0000;
        public static final int handler_msg__get_all_jobs_status=0x7f0d000f;
        public static final int handler_msg__get_final_job_parameters=0x7f0d0004;
        public static final int handler_msg__get_job_status=0x7f0d000e;
        public static final int handler_msg__get_printer_capabilities=0x7f0d0003;
        public static final int handler_msg__get_printer_status=0x7f0d000b;
        public static final int handler_msg__job_status_update=0x7f0d0010;
        public static final int handler_msg__register_status_receiver=0x7f0d0009;
        public static final int handler_msg__remove_job=0x7f0d0011;
        public static final int handler_msg__resume_print_job=0x7f0d0006;
        public static final int handler_msg__start_monitoring_printer_status=0x7f0d000c;
        public static final int handler_msg__start_print_job=0x7f0d0005;
        public static final int handler_msg__stop_monitoring_printer_status=0x7f0d000d;
        public static final int handler_msg__unbind_service=0x7f0d0002;
        public static final int handler_msg__unregister_status_receiver=0x7f0d000a;
        public static final int hint=0x7f0d0023;
        public static final int imageView1=0x7f0d0027;
        public static final int image_printer_icon=0x7f0d0014;
        public static final int linearlayout1=0x7f0d0026;
        public static final int spinnerPermission=0x7f0d0025;
        public static final int textK2=0x7f0d0028;
        public static final int textLicense=0x7f0d002c;
        public static final int textVersion=0x7f0d0029;
        public static final int textView1=0x7f0d0013;
        public static final int textView3=0x7f0d002a;
        public static final int text_dialog_add_printer_ip_address=0x7f0d0018;
        public static final int text_dialog_add_printer_name=0x7f0d0017;
        public static final int txtPassword=0x7f0d0020;
        public static final int txtPermission=0x7f0d0024;
        public static final int txtUserID=0x7f0d001e;
        public static final int txt_printer_ip=0x7f0d0016;
        public static final int txt_printer_name=0x7f0d0015;
        public static final int webView1=0x7f0d001c;
    }
    /**
     * Keys for integer resources, resolved with Resources.getInteger; the four values run from
     * 0x7f080000 to 0x7f080003. The number a caller receives is stored in the resource data, so
     * ampv_interval_in_days here is a lookup key, not a count of days.
     */
    public static final class integer {
        public static final int ampv_fail_interval_in_days=0x7f080001;
        public static final int ampv_interval_in_days=0x7f080000;
        public static final int default__page_run_delay=0x7f080003;
        public static final int plugin_api_version=0x7f080002;
    }
    /**
     * Keys for layout resources, passed to setContentView or a LayoutInflater to build a view
     * tree; the eleven values run from 0x7f030000 to 0x7f03000a.
     */
    public static final class layout {
        public static final int activity_add_printer=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int adapter_add_printer_row=0x7f030002;
        public static final int dialog_add_printer=0x7f030003;
        public static final int dialog_long_press_event_in_add_printer=0x7f030004;
        public static final int fragment_add_printer_list=0x7f030005;
        public static final int open_source=0x7f030006;
        public static final int pref_confidentialprint=0x7f030007;
        public static final int pref_job_accounting=0x7f030008;
        public static final int pref_secuthru=0x7f030009;
        public static final int splash=0x7f03000a;
    }
    /**
     * Key for the single menu resource, which a MenuInflater turns into the items of a Menu.
     */
    public static final class menu {
        public static final int main=0x7f0e0000;
    }
    /**
     * Key for the single raw resource, read as an unprocessed byte stream through openRawResource.
     */
    public static final class raw {
        public static final int ampv_agreement=0x7f050000;
    }
    /**
     * Keys for string resources, resolved with getString or getText for the device's current
     * locale, so one key can give different text per language. The 87 values cover 0x7f060000
     * through 0x7f060056, each used once. Source order follows the names, so neighbouring lines do
     * not hold neighbouring values.
     */
    public static final class string {
        public static final int POtn_txtConfidential=0x7f060012;
        public static final int POtn_txtJobAccounting=0x7f06002a;
        public static final int POtn_txtSecuThru=0x7f060031;
        public static final int Spalsh_Copyright=0x7f06001f;
        public static final int Spalsh_K2=0x7f060020;
        public static final int action_settings=0x7f060003;
        public static final int ampv_download_link_key=0x7f060002;
        public static final int ampv_upload_link_key=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int application_Version=0x7f060036;
        public static final int application_info=0x7f060019;
        public static final int application_version_number=0x7f060004;
        public static final int common_cancel=0x7f060027;
        public static final int common_ok=0x7f06002d;
        public static final int common_password=0x7f06002e;
        public static final int common_showpw=0x7f060014;
        public static final int common_user_id=0x7f060035;
        public static final int confidential_print_explain=0x7f060013;
        public static final int dialog_body__add_printer_address=0x7f060038;
        public static final int dialog_body__add_printer_name=0x7f060037;
        public static final int dialog_button_agree=0x7f06003e;
        public static final int dialog_button_disagree=0x7f06003d;
        public static final int dialog_forget_printer=0x7f060025;
        public static final int dialog_modify_printer=0x7f060018;
        public static final int dialog_title__add_printer=0x7f060026;
        public static final int dialog_title_privacy_statement=0x7f06003f;
        public static final int do_not_show_again=0x7f060053;
        public static final int duplex_longEdge=0x7f06002b;
        public static final int duplex_shortEdge=0x7f060032;
        public static final int duplex_simplex=0x7f060033;
        public static final int edit_text_hint__add_printer=0x7f060039;
        public static final int four_gen_ui_my_device=0x7f060045;
        public static final int install=0x7f060048;
        public static final int ipaddress_allowdChar=0x7f06000d;
        public static final int job_accounting_encryption=0x7f060015;
        public static final int job_accounting_explain=0x7f060017;
        public static final int job_accounting_group=0x7f060029;
        public static final int job_accounting_hint=0x7f060016;
        public static final int job_accounting_permission=0x7f06002f;
        public static final int job_accounting_user=0x7f060034;
        public static final int job_status_error_comminication_error=0x7f060040;
        public static final int job_status_error_conflicting_print_options=0x7f060044;
        public static final int job_status_error_insuficient_memory=0x7f060041;
        public static final int job_status_error_not_supported_content=0x7f060043;
        public static final int job_status_error_not_supported_printer=0x7f060042;
        public static final int legal_info=0x7f06001a;
        public static final int magic_printer__address=0x7f060010;
        public static final int magic_printer__model=0x7f06000f;
        public static final int calnolin_printer=0x7f06004b;
        public static final int more_information=0x7f06004a;
        public static final int mps_permission_description=0x7f060056;
        public static final int mps_permission_label=0x7f060055;
        public static final int off=0x7f06002c;
        public static final int open_source=0x7f06001b;
        public static final int password_allowdChar=0x7f06000b;
        public static final int permission_error=0x7f060050;
        public static final int permission_reason=0x7f06004f;
        public static final int pin_allowdChar=0x7f06000e;
        public static final int plugin_vendor_name=0x7f060005;
        public static final int preference_share_data=0x7f06003b;
        public static final int preference_summary_share_data=0x7f06003c;
        public static final int print_settings=0x7f060030;
        public static final int printerName_allowdChar=0x7f06000c;
        public static final int printeron_printer=0x7f06004c;
        public static final int samsung_cloud_print=0x7f060046;
        public static final int samsung_cloud_printer=0x7f060047;
        public static final int samsung_cloud_printer_msg=0x7f06004d;
        public static final int samsung_cloud_printer_update_msg=0x7f06004e;
        public static final int scp_intro=0x7f060054;
        public static final int scp_permission_description=0x7f060052;
        public static final int scp_permission_label=0x7f060051;
        public static final int screen_type=0x7f060011;
        public static final int setting_summary__support_color=0x7f060021;
        public static final int setting_title__support_color=0x7f060028;
        public static final int settings_key__page_run_delay=0x7f060009;
        public static final int settings_key__support_borderless=0x7f060008;
        public static final int settings_key__support_color=0x7f060006;
        public static final int settings_key__support_duplex=0x7f060007;
        public static final int text__no_printers_added=0x7f06003a;
        public static final int txt_fetching_device_info=0x7f06001c;
        public static final int txt_image_contentDescription=0x7f060023;
        public static final int txt_preference_duplex_title=0x7f06001e;
        public static final int txt_printer_duplicate_desc=0x7f060024;
        public static final int txt_printer_problem_desc=0x7f060022;
        public static final int txt_printer_problem_title=0x7f06001d;
        public static final int update=0x7f060049;
        public static final int username_allowdChar=0x7f06000a;
    }
    /**
     * Keys for style resources, applied as themes with setTheme or referenced from view
     * definitions; the five values run from 0x7f090000 to 0x7f090004.
     */
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int NotificationText=0x7f090002;
        public static final int NotificationTitle=0x7f090003;
        public static final int SettingsTheme=0x7f090004;
    }
    /**
     * Keys for XML resources, opened as an XmlResourceParser with getXml; the four values run from
     * 0x7f040000 to 0x7f040003.
     */
    public static final class xml {
        public static final int about=0x7f040000;
        public static final int mediainfo=0x7f040001;
        public static final int printservice=0x7f040002;
        public static final int settings=0x7f040003;
    }
}
