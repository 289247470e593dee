package com.sec.app.samsungprintservice;

public final class R {
    public static final class styleable {
        /**
        <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><th><code>{@link #LoadingImageView_circleCrop com.sec.app.samsungprintservice:circleCrop}</code></th><td></td></tr>
        <tr><th><code>{@link #LoadingImageView_imageAspectRatio com.sec.app.samsungprintservice:imageAspectRatio}</code></th><td></td></tr>
        <tr><th><code>{@link #LoadingImageView_imageAspectRatioAdjust com.sec.app.samsungprintservice:imageAspectRatioAdjust}</code></th><td></td></tr>
        </table>
        @see #LoadingImageView_circleCrop
        @see #LoadingImageView_imageAspectRatio
        @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.sec.app.samsungprintservice.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.
         */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.sec.app.samsungprintservice.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.
         */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.sec.app.samsungprintservice.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /** Attributes that can be used with a SignInButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><th><code>{@link #SignInButton_buttonSize com.sec.app.samsungprintservice:buttonSize}</code></th><td></td></tr>
           <tr><th><code>{@link #SignInButton_colorScheme com.sec.app.samsungprintservice:colorScheme}</code></th><td></td></tr>
           <tr><th><code>{@link #SignInButton_scopeUris com.sec.app.samsungprintservice:scopeUris}</code></th><td></td></tr>
           </table>
           @see #SignInButton_buttonSize
           @see #SignInButton_colorScheme
           @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.sec.app.samsungprintservice.R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.
         */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.sec.app.samsungprintservice.R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.
         */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link com.sec.app.samsungprintservice.R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.
         */
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class xml {
        public static final int about=0x7f040000;
        public static final int printservice=0x7f040001;
        public static final int remote_config_defaults=0x7f040002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080002;
        public static final int CorrectSideRadioButton=0x7f080003;
        public static final int NotificationText=0x7f080004;
        public static final int NotificationTitle=0x7f080005;
        public static final int SettingsTheme=0x7f080001;
        public static final int Wrap_Content=0x7f080006;
        public static final int formatedRadioGroup=0x7f080007;
    }
    public static final class string {
        public static final int POtn_txtConfidential=0x7f06001d;
        public static final int POtn_txtJobAccounting=0x7f06001e;
        public static final int POtn_txtSecuThru=0x7f06001f;
        public static final int Spalsh_Copyright=0x7f060020;
        public static final int Spalsh_K2=0x7f060021;
        public static final int action_settings=0x7f060022;
        public static final int ampv_customer_host_download_path=0x7f0600ad;
        public static final int ampv_customer_host_upload_path=0x7f0600ae;
        public static final int ampv_download_link_key=0x7f0600af;
        public static final int ampv_upload_link_key=0x7f0600b0;
        public static final int app_name=0x7f0600b1;
        public static final int application_Version=0x7f060023;
        public static final int application_info=0x7f060024;
        public static final int application_version_number=0x7f0600b2;
        public static final int common_cancel=0x7f060025;
        public static final int common_google_play_services_enable_button=0x7f060000;
        public static final int common_google_play_services_enable_text=0x7f060001;
        public static final int common_google_play_services_enable_title=0x7f060002;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_install_text_phone=0x7f060004;
        public static final int common_google_play_services_install_text_tablet=0x7f060005;
        public static final int common_google_play_services_install_title=0x7f060006;
        public static final int common_google_play_services_notification_ticker=0x7f060007;
        public static final int common_google_play_services_unknown_issue=0x7f060008;
        public static final int common_google_play_services_unsupported_text=0x7f060009;
        public static final int common_google_play_services_unsupported_title=0x7f06000a;
        public static final int common_google_play_services_update_button=0x7f06000b;
        public static final int common_google_play_services_update_text=0x7f06000c;
        public static final int common_google_play_services_update_title=0x7f06000d;
        public static final int common_google_play_services_updating_text=0x7f06000e;
        public static final int common_google_play_services_updating_title=0x7f06000f;
        public static final int common_google_play_services_wear_update_text=0x7f060010;
        public static final int common_ok=0x7f060026;
        public static final int common_open_on_phone=0x7f060011;
        public static final int common_password=0x7f060027;
        public static final int common_showpw=0x7f060028;
        public static final int common_signin_button_text=0x7f060012;
        public static final int common_signin_button_text_long=0x7f060013;
        public static final int common_user_id=0x7f060029;
        public static final int confidential_print_explain=0x7f06002a;
        public static final int default_web_client_id=0x7f0600b3;
        public static final int dialog_body__add_printer_address=0x7f06002b;
        public static final int dialog_body__add_printer_name=0x7f06002c;
        public static final int dialog_button_agree=0x7f06002d;
        public static final int dialog_button_disagree=0x7f06002e;
        public static final int dialog_forget_printer=0x7f06002f;
        public static final int dialog_modify_printer=0x7f060030;
        public static final int dialog_title__add_printer=0x7f060031;
        public static final int dialog_title_privacy_statement=0x7f060032;
        public static final int do_not_show_again=0x7f060033;
        public static final int duplex_longEdge=0x7f060034;
        public static final int duplex_shortEdge=0x7f060035;
        public static final int duplex_simplex=0x7f060036;
        public static final int edit_text_hint__add_printer=0x7f060037;
        public static final int firebase_database_url=0x7f0600b4;
        public static final int four_gen_ui_my_device=0x7f060038;
        public static final int gcm_defaultSenderId=0x7f0600b5;
        public static final int google_api_key=0x7f0600b6;
        public static final int google_app_id=0x7f0600b7;
        public static final int google_crash_reporting_api_key=0x7f0600b8;
        public static final int google_storage_bucket=0x7f0600b9;
        public static final int hello=0x7f0600ba;
        public static final int install=0x7f060039;
        public static final int ipaddress_allowdChar=0x7f0600bb;
        public static final int job_accounting_encryption=0x7f06003a;
        public static final int job_accounting_explain=0x7f06003b;
        public static final int job_accounting_group=0x7f06003c;
        public static final int job_accounting_hint=0x7f06003d;
        public static final int job_accounting_permission=0x7f06003e;
        public static final int job_accounting_user=0x7f06003f;
        public static final int job_status_error_comminication_error=0x7f060040;
        public static final int job_status_error_conflicting_print_options=0x7f060041;
        public static final int job_status_error_insuficient_memory=0x7f060042;
        public static final int job_status_error_not_supported_content=0x7f060043;
        public static final int job_status_error_not_supported_printer=0x7f060044;
        public static final int legal_info=0x7f060045;
        public static final int magic_printer__address=0x7f0600bc;
        public static final int magic_printer__model=0x7f0600bd;
        public static final int calnolin_accounting=0x7f060046;
        public static final int calnolin_accounting_mandatory_message=0x7f0600be;
        public static final int calnolin_auth=0x7f060047;
        public static final int calnolin_auth_over_nonSSL=0x7f060048;
        public static final int calnolin_auth_password=0x7f060049;
        public static final int calnolin_auth_password_show=0x7f06004a;
        public static final int calnolin_auth_remember_me=0x7f06004b;
        public static final int calnolin_auth_username=0x7f06004c;
        public static final int calnolin_authentication_required=0x7f06004d;
        public static final int calnolin_authentication_supplied=0x7f06004e;
        public static final int calnolin_cancel_job=0x7f06004f;
        public static final int calnolin_configured=0x7f0600bf;
        public static final int calnolin_connect=0x7f060050;
        public static final int calnolin_credentials_not_accepted=0x7f060051;
        public static final int calnolin_do_not_ask_again=0x7f060052;
        public static final int calnolin_document_reading_error=0x7f060053;
        public static final int calnolin_enable_wifi_connection=0x7f060054;
        public static final int calnolin_fail_reason__pin_length_bad=0x7f0600c0;
        public static final int calnolin_fail_reason__service_failed=0x7f060055;
        public static final int calnolin_fail_reason_accounting=0x7f060056;
        public static final int calnolin_fail_reason_p2p=0x7f060057;
        public static final int calnolin_fail_reason_ssl=0x7f060058;
        public static final int calnolin_file_access_denied=0x7f060059;
        public static final int calnolin_hint_optional=0x7f0600c1;
        public static final int calnolin_image_reading_error=0x7f06005a;
        public static final int calnolin_job_state_description__complete__corrupt=0x7f06005b;
        public static final int calnolin_job_state_description__complete__failed=0x7f06005c;
        public static final int calnolin_join_wifi_printer_discovery=0x7f06005d;
        public static final int calnolin_media_type=0x7f06005e;
        public static final int calnolin_missing_accounting=0x7f0600c2;
        public static final int calnolin_na_5x7in=0x7f060014;
        public static final int calnolin_na_govt_letter_8x10in=0x7f060015;
        public static final int calnolin_na_index_4x6in=0x7f060016;
        public static final int calnolin_na_ledger_11x17in=0x7f060017;
        public static final int calnolin_notconfigured=0x7f0600c3;
        public static final int calnolin_oe_l_3_5x5in=0x7f060018;
        public static final int calnolin_om_card_54x86mm=0x7f060019;
        public static final int calnolin_om_dsc_photo_89x119mm=0x7f06001a;
        public static final int calnolin_p2p_title_connect=0x7f06005f;
        public static final int calnolin_p2p_title_connected=0x7f060060;
        public static final int calnolin_p2p_title_connecting=0x7f060061;
        public static final int calnolin_photo=0x7f060062;
        public static final int calnolin_plain=0x7f060063;
        public static final int calnolin_print_anyway=0x7f060064;
        public static final int calnolin_print_document_progress=0x7f060065;
        public static final int calnolin_print_without_ssl=0x7f060066;
        public static final int calnolin_printer=0x7f0600a4;
        public static final int calnolin_printer_already_connected=0x7f060067;
        public static final int calnolin_printer_list_second_line=0x7f0600c4;
        public static final int calnolin_printer_message_already_connected=0x7f060068;
        public static final int calnolin_printer_message_available=0x7f060069;
        public static final int calnolin_printer_message_fetching=0x7f06006a;
        public static final int calnolin_printer_state__busy=0x7f06006b;
        public static final int calnolin_printer_state__check_printer=0x7f06006c;
        public static final int calnolin_printer_state__door_open=0x7f06006d;
        public static final int calnolin_printer_state__jammed=0x7f06006e;
        public static final int calnolin_printer_state__low_on_ink=0x7f06006f;
        public static final int calnolin_printer_state__low_on_toner=0x7f060070;
        public static final int calnolin_printer_state__offline=0x7f0600c5;
        public static final int calnolin_printer_state__out_of_ink=0x7f060071;
        public static final int calnolin_printer_state__out_of_paper=0x7f060072;
        public static final int calnolin_printer_state__out_of_toner=0x7f060073;
        public static final int calnolin_process_document_for_print=0x7f060074;
        public static final int calnolin_resolution_300_dpi=0x7f06001b;
        public static final int calnolin_resolution_600_dpi=0x7f06001c;
        public static final int calnolin_retry=0x7f060075;
        public static final int calnolin_send_credentials=0x7f060076;
        public static final int calnolin_txt_account_id=0x7f0600c6;
        public static final int calnolin_txt_accounting_user_id=0x7f0600c7;
        public static final int calnolin_unsupported_document_type=0x7f060077;
        public static final int calnolin_wifi_direct_connection_internalerror=0x7f060078;
        public static final int calnolin_wifi_direct_connection_nosupport=0x7f060079;
        public static final int calnolin_wifi_direct_connection_printerbusy=0x7f06007a;
        public static final int calnolin_wifi_direct_connection_prompt=0x7f06007b;
        public static final int calnolin_wifi_direct_connection_unavailable=0x7f06007c;
        public static final int more_information=0x7f0600a5;
        public static final int mps_permission_description=0x7f0600aa;
        public static final int mps_permission_label=0x7f0600ab;
        public static final int off=0x7f06007d;
        public static final int password_allowdChar=0x7f0600c8;
        public static final int permission_error=0x7f06007e;
        public static final int permission_reason=0x7f06007f;
        public static final int pin_allowdChar=0x7f0600c9;
        public static final int plugin_vendor_name=0x7f0600ca;
        public static final int preference_share_data=0x7f060080;
        public static final int preference_summary_share_data=0x7f060081;
        public static final int print_settings=0x7f060082;
        public static final int printerName_allowdChar=0x7f0600cb;
        public static final int printeron_printer=0x7f0600a6;
        public static final int samsung_cloud_print=0x7f0600a7;
        public static final int samsung_cloud_printer=0x7f0600a8;
        public static final int samsung_cloud_printer_msg=0x7f060083;
        public static final int samsung_cloud_printer_update_msg=0x7f060084;
        public static final int scp_intro=0x7f0600a9;
        public static final int scp_permission_description=0x7f060085;
        public static final int scp_permission_label=0x7f060086;
        public static final int screen_type=0x7f0600ac;
        public static final int setting_summary__support_color=0x7f060087;
        public static final int setting_title__support_color=0x7f060088;
        public static final int settings_key__page_run_delay=0x7f0600cc;
        public static final int settings_key__support_borderless=0x7f0600cd;
        public static final int settings_key__support_color=0x7f0600ce;
        public static final int settings_key__support_duplex=0x7f0600cf;
        public static final int sps_advanced_print_settings_empty=0x7f060089;
        public static final int sps_edit_text_hint__add_printer=0x7f0600d0;
        public static final int sps_error=0x7f06008a;
        public static final int sps_google_play_services_licenses=0x7f06008b;
        public static final int sps_legal_information=0x7f06008c;
        public static final int sps_loading=0x7f06008d;
        public static final int sps_calnolin_licenses=0x7f06008e;
        public static final int sps_name=0x7f06008f;
        public static final int sps_on=0x7f060090;
        public static final int sps_open_source_licenses=0x7f060091;
        public static final int sps_pre_kitkat_share=0x7f0600d1;
        public static final int sps_preference_calnolin_library_version=0x7f060092;
        public static final int sps_preference_share_analytics=0x7f060093;
        public static final int sps_preference_share_analytics_summary=0x7f060094;
        public static final int sps_preference_share_modelname=0x7f0600d2;
        public static final int sps_print_settings_discovery=0x7f060095;
        public static final int sps_print_settings_samsung_adv=0x7f060096;
        public static final int sps_print_settings_username=0x7f060097;
        public static final int sps_printer=0x7f060098;
        public static final int sps_samsung_legal=0x7f0600d3;
        public static final int sps_txt_preference_borderless_title=0x7f060099;
        public static final int sps_txt_preference_media_type_title=0x7f06009a;
        public static final int sps_txt_preference_wfd_discovery_title=0x7f06009b;
        public static final int sps_txt_printer_duplicate_address_desc=0x7f0600d4;
        public static final int sps_txt_printer_duplicate_name_desc=0x7f0600d5;
        public static final int sps_wfd_discovery_off_hint=0x7f0600d6;
        public static final int tagmanager_preview_dialog_button=0x7f0600d7;
        public static final int tagmanager_preview_dialog_message=0x7f0600d8;
        public static final int tagmanager_preview_dialog_title=0x7f0600d9;
        public static final int text__no_printers_added=0x7f06009c;
        public static final int txt_fetching_device_info=0x7f06009d;
        public static final int txt_image_contentDescription=0x7f06009e;
        public static final int txt_preference_duplex_title=0x7f06009f;
        public static final int txt_printer_duplicate_desc=0x7f0600a0;
        public static final int txt_printer_problem_desc=0x7f0600a1;
        public static final int txt_printer_problem_title=0x7f0600a2;
        public static final int update=0x7f0600a3;
        public static final int username_allowdChar=0x7f0600da;
    }
    public static final class raw {
        public static final int ampv_agreement=0x7f050000;
        public static final int gtm_analytics=0x7f050001;
    }
    public static final class menu {
        public static final int activity_launcher_menu=0x7f0e0000;
        public static final int main=0x7f0e0001;
    }
    public static final class layout {
        public static final int activity_add_printer=0x7f030000;
        public static final int activity_advanced_print_settings=0x7f030001;
        public static final int activity_launcher=0x7f030002;
        public static final int adapter_add_printer_row=0x7f030003;
        public static final int dialog_add_printer=0x7f030004;
        public static final int dialog_long_press_event_in_add_printer=0x7f030005;
        public static final int document_rendering=0x7f030006;
        public static final int fragment_add_printer_list=0x7f030007;
        public static final int legal_information=0x7f030008;
        public static final int main=0x7f030009;
        public static final int calnolin_accounting_list_preference=0x7f03000a;
        public static final int calnolin_auth_dialog=0x7f03000b;
        public static final int calnolin_dont_ask_again_dialog=0x7f03000c;
        public static final int calnolin_p2p_connect_dialog=0x7f03000d;
        public static final int open_source=0x7f03000e;
        public static final int pref_confidentialprint=0x7f03000f;
        public static final int pref_job_accounting=0x7f030010;
        public static final int pref_secuthru=0x7f030011;
        public static final int splash=0x7f030012;
    }
    public static final class integer {
        public static final int ampv_fail_interval_in_days=0x7f0d0000;
        public static final int ampv_interval_in_days=0x7f0d0001;
        public static final int default__page_run_delay=0x7f0d0002;
        public static final int google_play_services_version=0x7f0d0003;
        public static final int plugin_api_version=0x7f0d0004;
    }
    public static final class id {
        public static final int P2pMessage=0x7f0c003e;
        public static final int RadioButtonOff=0x7f0c002d;
        public static final int RadioButtonOn=0x7f0c002e;
        public static final int accountid=0x7f0c0035;
        public static final int accounting_edit_layout=0x7f0c002f;
        public static final int accounting_layout=0x7f0c0033;
        public static final int accounting_user_layout=0x7f0c0030;
        public static final int accountuserid=0x7f0c0032;
        public static final int action_settings=0x7f0c0051;
        public static final int add_printer_list=0x7f0c002a;
        public static final int adjust_height=0x7f0c0013;
        public static final int adjust_width=0x7f0c0014;
        public static final int auto=0x7f0c0019;
        public static final int btnPrintQueue=0x7f0c004e;
        public static final int btnSupplies=0x7f0c0050;
        public static final int button_forget_printer=0x7f0c0026;
        public static final int button_modify_printer=0x7f0c0025;
        public static final int checkbox_off=0x7f0c0040;
        public static final int checkbox_showpw=0x7f0c0045;
        public static final int crash_reporting_present=0x7f0c0000;
        public static final int dark=0x7f0c001a;
        public static final int details=0x7f0c001c;
        public static final int dontAsk=0x7f0c003c;
        public static final int editPassword=0x7f0c0044;
        public static final int editUserID=0x7f0c0042;
        public static final int fragment_container=0x7f0c0028;
        public static final int handler_msg__bind_service=0x7f0c0001;
        public static final int handler_msg__cancel_all_print_jobs=0x7f0c0002;
        public static final int handler_msg__cancel_print_job=0x7f0c0003;
        public static final int handler_msg__exit=0x7f0c0004;
        public static final int handler_msg__get_all_jobs_status=0x7f0c0005;
        public static final int handler_msg__get_final_job_parameters=0x7f0c0006;
        public static final int handler_msg__get_job_status=0x7f0c0007;
        public static final int handler_msg__get_printer_capabilities=0x7f0c0008;
        public static final int handler_msg__get_printer_status=0x7f0c0009;
        public static final int handler_msg__job_status_update=0x7f0c000a;
        public static final int handler_msg__register_status_receiver=0x7f0c000b;
        public static final int handler_msg__remove_job=0x7f0c000c;
        public static final int handler_msg__resume_print_job=0x7f0c000d;
        public static final int handler_msg__start_monitoring_printer_status=0x7f0c000e;
        public static final int handler_msg__start_print_job=0x7f0c000f;
        public static final int handler_msg__stop_monitoring_printer_status=0x7f0c0010;
        public static final int handler_msg__unbind_service=0x7f0c0011;
        public static final int handler_msg__unregister_status_receiver=0x7f0c0012;
        public static final int hint=0x7f0c0046;
        public static final int icon_only=0x7f0c0016;
        public static final int imageView1=0x7f0c004a;
        public static final int image_printer_icon=0x7f0c0020;
        public static final int light=0x7f0c001b;
        public static final int linearlayout1=0x7f0c0049;
        public static final int menu_list=0x7f0c002b;
        public static final int none=0x7f0c0015;
        public static final int print_layout=0x7f0c0027;
        public static final int progressBar=0x7f0c003f;
        public static final int radiogroup=0x7f0c002c;
        public static final int remember_me=0x7f0c003b;
        public static final int show_password=0x7f0c003a;
        public static final int spinnerPermission=0x7f0c0048;
        public static final int standard=0x7f0c0017;
        public static final int textK2=0x7f0c004b;
        public static final int textLicense=0x7f0c004f;
        public static final int textVersion=0x7f0c004c;
        public static final int textView2=0x7f0c0029;
        public static final int textView3=0x7f0c004d;
        public static final int text_dialog_add_printer_ip_address=0x7f0c0024;
        public static final int text_dialog_add_printer_name=0x7f0c0023;
        public static final int top01_linear=0x7f0c003d;
        public static final int txtNoPrintersAdded=0x7f0c001d;
        public static final int txtPassword=0x7f0c0043;
        public static final int txtPermission=0x7f0c0047;
        public static final int txtSettingsEmpty=0x7f0c001e;
        public static final int txtUserID=0x7f0c0041;
        public static final int txt_accountid=0x7f0c0034;
        public static final int txt_printer_ip=0x7f0c0022;
        public static final int txt_printer_name=0x7f0c0021;
        public static final int txt_userid=0x7f0c0031;
        public static final int user_password=0x7f0c0039;
        public static final int user_password_title=0x7f0c0038;
        public static final int user_password_view=0x7f0c0037;
        public static final int username=0x7f0c0036;
        public static final int web_view=0x7f0c001f;
        public static final int wide=0x7f0c0018;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020000;
        public static final int common_google_signin_btn_icon_dark=0x7f020001;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020002;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020003;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020004;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020005;
        public static final int common_google_signin_btn_icon_light=0x7f020006;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f020007;
        public static final int common_google_signin_btn_icon_light_focused=0x7f020008;
        public static final int common_google_signin_btn_icon_light_normal=0x7f020009;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f02000a;
        public static final int common_google_signin_btn_text_dark=0x7f02000b;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f02000c;
        public static final int common_google_signin_btn_text_dark_focused=0x7f02000d;
        public static final int common_google_signin_btn_text_dark_normal=0x7f02000e;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f02000f;
        public static final int common_google_signin_btn_text_light=0x7f020010;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020011;
        public static final int common_google_signin_btn_text_light_focused=0x7f020012;
        public static final int common_google_signin_btn_text_light_normal=0x7f020013;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020014;
        public static final int common_ic_googleplayservices=0x7f020015;
        public static final int ic_launcher1=0x7f020016;
        public static final int ic_splash=0x7f020017;
        public static final int icon=0x7f020018;
        public static final int icon_add=0x7f020019;
        public static final int icon_scp_application=0x7f02001a;
        public static final int calnolin_ic_certified=0x7f02001b;
        public static final int calnolin_ic_launcher=0x7f02001c;
        public static final int calnolin_ic_not_certified=0x7f02001d;
        public static final int calnolin_ic_not_certified_wifi_direct=0x7f02001e;
        public static final int print_ic_add_disable=0x7f02001f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f07000a;
        public static final int checkbox_showpw_marginTop=0x7f070001;
        public static final int dilaog_margin=0x7f07000b;
        public static final int editUserID_padding=0x7f070002;
        public static final int editUserID_padding_margin=0x7f070003;
        public static final int imageview_margin_right=0x7f070004;
        public static final int layout_checkbox_corection_margin=0x7f07000c;
        public static final int layout_divider_margin=0x7f07000d;
        public static final int layout_editbox_corection_margin=0x7f07000e;
        public static final int layout_margin=0x7f070005;
        public static final int layout_margin_top=0x7f070006;
        public static final int layout_padding=0x7f070007;
        public static final int margin_left=0x7f070008;
        public static final int calnolin_button_width=0x7f07000f;
        public static final int calnolin_dialog_content_padding=0x7f070010;
        public static final int calnolin_dialog_content_padding_top=0x7f070011;
        public static final int calnolin_info01_textview_marginTop=0x7f070012;
        public static final int calnolin_listBlankItemHeight=0x7f070013;
        public static final int calnolin_margin=0x7f070014;
        public static final int calnolin_smallmargin=0x7f070015;
        public static final int calnolin_text_size=0x7f070016;
        public static final int calnolin_top01_FrameLayout_Wifi_height=0x7f070017;
        public static final int calnolin_top01_textview_icon_marginLeft=0x7f070018;
        public static final int calnolin_top01_textview_marginLeft=0x7f070019;
        public static final int calnolin_topBarHeight=0x7f07001a;
        public static final int setting_dialog_margin_left=0x7f070009;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f0b000a;
        public static final int common_google_signin_btn_text_dark_default=0x7f0b0000;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0b0001;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0b0002;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0b0003;
        public static final int common_google_signin_btn_text_light=0x7f0b000b;
        public static final int common_google_signin_btn_text_light_default=0x7f0b0004;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0b0005;
        public static final int common_google_signin_btn_text_light_focused=0x7f0b0006;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0b0007;
        public static final int splash_background=0x7f0b0008;
        public static final int splash_grey=0x7f0b0009;
    }
    public static final class bool {
        public static final int ampv_test_mode=0x7f0a0000;
        public static final int default__support_borderless=0x7f0a0001;
        public static final int default__support_color=0x7f0a0002;
        public static final int default__support_duplex=0x7f0a0003;
        public static final int plugin_is_vendor_plugin=0x7f0a0004;
        public static final int read_ampv_interval_in_days_from_server=0x7f0a0005;
    }
    public static final class attr {
        public static final int buttonSize=0x7f010003;
        public static final int circleCrop=0x7f010002;
        public static final int colorScheme=0x7f010004;
        public static final int imageAspectRatio=0x7f010001;
        public static final int imageAspectRatioAdjust=0x7f010000;
        public static final int scopeUris=0x7f010005;
    }
    public static final class array {
        public static final int permission=0x7f090000;
        public static final int printDuplex=0x7f090001;
        public static final int printDuplexValue=0x7f090002;
        public static final int printMediaType=0x7f090003;
        public static final int printMediaTypeValue=0x7f090004;
    }
}
