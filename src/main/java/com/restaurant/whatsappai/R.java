package com.restaurant.whatsappai;

public final class R {
  private R() {
  }

  public static final class color {
    public static int ic_launcher_background = 0x7f050004;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 0x7f070006;

    public static int ic_notification = 0x7f070007;

    private drawable() {
    }
  }

  public static final class font {
    public static int plus_jakarta_sans = 0x7f080000;

    public static int plus_jakarta_sans_bold = 0x7f080001;

    public static int plus_jakarta_sans_medium = 0x7f080002;

    public static int plus_jakarta_sans_regular = 0x7f080003;

    public static int plus_jakarta_sans_semibold = 0x7f080004;

    private font() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_round = 0x7f0c0001;

    private mipmap() {
    }
  }

  public static final class string {
    public static int activate = 0x7f0d0000;

    public static int activate_app = 0x7f0d0001;

    public static int activating = 0x7f0d0002;

    public static int activation_code_hint = 0x7f0d0003;

    public static int activation_device_mismatch = 0x7f0d0004;

    public static int activation_expired = 0x7f0d0005;

    public static int activation_format_error = 0x7f0d0006;

    public static int activation_invalid_code = 0x7f0d0007;

    public static int activation_no_internet = 0x7f0d0008;

    public static int activation_revoked = 0x7f0d0009;

    public static int activation_subtitle = 0x7f0d000a;

    public static int activation_success = 0x7f0d000b;

    public static int activation_support_number = 0x7f0d000c;

    public static int activation_suspended = 0x7f0d000d;

    public static int activation_title = 0x7f0d000e;

    public static int activation_wa_button = 0x7f0d000f;

    public static int activation_wa_subtitle = 0x7f0d0010;

    public static int add_area = 0x7f0d0011;

    public static int add_item = 0x7f0d0012;

    public static int advanced_models_show = 0x7f0d0013;

    public static int advanced_models_title = 0x7f0d0014;

    public static int ai_assistant_name = 0x7f0d0015;

    public static int ai_assistant_name_hint = 0x7f0d0016;

    public static int ai_assistant_name_support = 0x7f0d0017;

    public static int ai_behavior_title = 0x7f0d0018;

    public static int ai_name_default = 0x7f0d0019;

    public static int api_key_hint = 0x7f0d001b;

    public static int app_name = 0x7f0d001c;

    public static int area_aliases = 0x7f0d001d;

    public static int area_name = 0x7f0d001e;

    public static int areas_title = 0x7f0d001f;

    public static int auto_reply_enabled = 0x7f0d0020;

    public static int auto_reply_hint = 0x7f0d0021;

    public static int auto_reply_toggle = 0x7f0d0022;

    public static int away_cooldown_info = 0x7f0d0023;

    public static int away_default_message = 0x7f0d0024;

    public static int away_message_template = 0x7f0d0025;

    public static int away_mode = 0x7f0d0026;

    public static int away_mode_off = 0x7f0d0027;

    public static int away_mode_on = 0x7f0d0028;

    public static int away_on_closed = 0x7f0d0029;

    public static int away_on_offline = 0x7f0d002a;

    public static int away_saved = 0x7f0d002b;

    public static int away_title = 0x7f0d002c;

    public static int back = 0x7f0d002d;

    public static int background_service = 0x7f0d002e;

    public static int business_hours_desc = 0x7f0d0187;

    public static int calendar_title = 0x7f0d002f;

    public static int cancel = 0x7f0d0037;

    public static int close_time = 0x7f0d003a;

    public static int closed = 0x7f0d003b;

    public static int confirm = 0x7f0d003c;

    public static int connection_failed = 0x7f0d003d;

    public static int connection_success = 0x7f0d003e;

    public static int custom_prompt_hint = 0x7f0d003f;

    public static int custom_prompt_isolation_banner = 0x7f0d0040;

    public static int custom_prompt_label = 0x7f0d0041;

    public static int customer = 0x7f0d0042;

    public static int dashboard_ai_latency = 0x7f0d0043;

    public static int dashboard_background_risk = 0x7f0d0044;

    public static int dashboard_listener_connected = 0x7f0d0045;

    public static int dashboard_listener_disconnected = 0x7f0d0046;

    public static int dashboard_listening_on = 0x7f0d0047;

    public static int dashboard_mode_friend = 0x7f0d0048;

    public static int dashboard_mode_order = 0x7f0d0049;

    public static int dashboard_no_activity = 0x7f0d004a;

    public static int dashboard_pending_replies = 0x7f0d004b;

    public static int dashboard_recent_activity = 0x7f0d004c;

    public static int dashboard_title = 0x7f0d004d;

    public static int day_friday = 0x7f0d004e;

    public static int day_monday = 0x7f0d004f;

    public static int day_saturday = 0x7f0d0050;

    public static int day_sunday = 0x7f0d0051;

    public static int day_thursday = 0x7f0d0052;

    public static int day_tuesday = 0x7f0d0053;

    public static int day_wednesday = 0x7f0d0054;

    public static int delete = 0x7f0d0057;

    public static int delete_area = 0x7f0d0058;

    public static int delete_area_confirm = 0x7f0d0059;

    public static int delete_item = 0x7f0d005a;

    public static int delete_item_confirm = 0x7f0d005b;

    public static int delivery_areas = 0x7f0d005c;

    public static int disable_battery_optimization = 0x7f0d005d;

    public static int document_model = 0x7f0d005e;

    public static int edit_area = 0x7f0d0060;

    public static int edit_item = 0x7f0d0061;

    public static int enable_away_message = 0x7f0d0062;

    public static int enable_notification_listener = 0x7f0d0063;

    public static int error_generic = 0x7f0d0064;

    public static int excluded_add = 0x7f0d0065;

    public static int excluded_contacts_permission = 0x7f0d0066;

    public static int excluded_empty_hint = 0x7f0d0067;

    public static int excluded_name_hint = 0x7f0d0068;

    public static int excluded_note_hint = 0x7f0d0069;

    public static int excluded_phone_hint = 0x7f0d006a;

    public static int excluded_pick_contact = 0x7f0d006b;

    public static int excluded_remove = 0x7f0d006c;

    public static int excluded_subtitle = 0x7f0d006d;

    public static int excluded_title = 0x7f0d006e;

    public static int excluded_validation_error = 0x7f0d006f;

    public static int fast_burst_reply_enabled = 0x7f0d0070;

    public static int fast_media_reply_enabled = 0x7f0d0071;

    public static int filter_all = 0x7f0d0072;

    public static int filter_confirmed = 0x7f0d0073;

    public static int filter_pending = 0x7f0d0074;

    public static int filter_rejected = 0x7f0d0075;

    public static int foreground_service_text = 0x7f0d0076;

    public static int foreground_service_title = 0x7f0d0077;

    public static int friend_mode_chat = 0x7f0d0078;

    public static int friend_mode_enabled = 0x7f0d0079;

    public static int friend_mode_hint = 0x7f0d007a;

    public static int google_speech_api_key = 0x7f0d007b;

    public static int google_speech_api_key_hint = 0x7f0d007c;

    public static int grant_all_permissions = 0x7f0d007d;

    public static int image_model = 0x7f0d007e;

    public static int inventory_items = 0x7f0d0081;

    public static int inventory_title = 0x7f0d0082;

    public static int item_active = 0x7f0d0083;

    public static int item_aliases = 0x7f0d0084;

    public static int item_name = 0x7f0d0085;

    public static int item_price = 0x7f0d0086;

    public static int item_stock = 0x7f0d0087;

    public static int language_english = 0x7f0d0088;

    public static int language_roman_urdu = 0x7f0d0089;

    public static int language_toggle_hint = 0x7f0d008a;

    public static int legacy_debounce_disabled_hint = 0x7f0d008b;

    public static int legacy_debounce_enabled_hint = 0x7f0d008c;

    public static int license_active = 0x7f0d008d;

    public static int license_expires = 0x7f0d008e;

    public static int license_inactive = 0x7f0d008f;

    public static int license_status = 0x7f0d0090;

    public static int loading = 0x7f0d0091;

    public static int main_reply_model = 0x7f0d00ca;

    public static int manual_away_mode = 0x7f0d00cb;

    public static int merge_delay_10s = 0x7f0d00cc;

    public static int merge_delay_20s = 0x7f0d00cd;

    public static int merge_delay_30s = 0x7f0d00ce;

    public static int merge_delay_3s = 0x7f0d00cf;

    public static int merge_delay_45s = 0x7f0d00d0;

    public static int merge_delay_5s = 0x7f0d00d1;

    public static int merge_delay_60s = 0x7f0d00d2;

    public static int merge_delay_8s = 0x7f0d00d3;

    public static int merge_mode_fast_burst = 0x7f0d00d4;

    public static int merge_mode_user_delay = 0x7f0d00d5;

    public static int message_merge_delay = 0x7f0d00d6;

    public static int model_slug_hint = 0x7f0d00d7;

    public static int multi_bubble_enabled = 0x7f0d00d8;

    public static int nav_away = 0x7f0d00d9;

    public static int nav_calendar = 0x7f0d00da;

    public static int nav_dashboard = 0x7f0d00db;

    public static int nav_excluded = 0x7f0d00dc;

    public static int nav_inventory = 0x7f0d00dd;

    public static int nav_orders = 0x7f0d00de;

    public static int nav_permissions = 0x7f0d00df;

    public static int nav_settings = 0x7f0d00e0;

    public static int network_offline = 0x7f0d00e2;

    public static int network_online = 0x7f0d00e3;

    public static int no_areas = 0x7f0d00e4;

    public static int no_areas_hint = 0x7f0d00e5;

    public static int no_inventory = 0x7f0d00e6;

    public static int no_inventory_hint = 0x7f0d00e7;

    public static int no_orders = 0x7f0d00e8;

    public static int no_orders_enable_order_mode = 0x7f0d00e9;

    public static int no_orders_hint = 0x7f0d00ea;

    public static int notification_channel_description = 0x7f0d00ec;

    public static int notification_channel_name = 0x7f0d00ed;

    public static int notification_listener_label = 0x7f0d00ee;

    public static int open_menu = 0x7f0d00f1;

    public static int open_permissions_screen = 0x7f0d00f2;

    public static int open_time = 0x7f0d00f3;

    public static int openrouter_api_key = 0x7f0d00f4;

    public static int order_admin_confirm = 0x7f0d00f5;

    public static int order_admin_delete = 0x7f0d00f6;

    public static int order_admin_reject = 0x7f0d00f7;

    public static int order_alert_body = 0x7f0d00f8;

    public static int order_alert_channel_desc = 0x7f0d00f9;

    public static int order_alert_channel_name = 0x7f0d00fa;

    public static int order_alert_title = 0x7f0d00fb;

    public static int order_area_pending = 0x7f0d00fc;

    public static int order_delete_confirm = 0x7f0d00fd;

    public static int order_delete_message = 0x7f0d00fe;

    public static int order_delete_title = 0x7f0d00ff;

    public static int order_items = 0x7f0d0100;

    public static int order_mode_enabled = 0x7f0d0101;

    public static int order_mode_hint = 0x7f0d0102;

    public static int order_mode_shop = 0x7f0d0103;

    public static int order_pending_alert_title = 0x7f0d0104;

    public static int order_status_cancelled = 0x7f0d0105;

    public static int order_status_completed = 0x7f0d0106;

    public static int order_status_confirmed = 0x7f0d0107;

    public static int order_status_pending = 0x7f0d0108;

    public static int order_total = 0x7f0d0109;

    public static int order_wa_confirmed = 0x7f0d010a;

    public static int order_wa_rejected = 0x7f0d010b;

    public static int orders_title = 0x7f0d010c;

    public static int pending_orders = 0x7f0d010d;

    public static int permissions_all_granted = 0x7f0d010e;

    public static int permissions_missing_count = 0x7f0d010f;

    public static int permissions_required = 0x7f0d0110;

    public static int permissions_screen_subtitle = 0x7f0d0111;

    public static int permissions_title = 0x7f0d0112;

    public static int permissions_warning_title = 0x7f0d0113;

    public static int plan_active_label = 0x7f0d0114;

    public static int plan_manage = 0x7f0d0115;

    public static int plan_quota_warn = 0x7f0d0116;

    public static int plan_usage = 0x7f0d0117;

    public static int preview_away = 0x7f0d0118;

    public static int privacy_continue = 0x7f0d0119;

    public static int privacy_footer = 0x7f0d011a;

    public static int privacy_link_prefix = 0x7f0d011b;

    public static int privacy_official_badge = 0x7f0d011c;

    public static int privacy_point_architecture = 0x7f0d011d;

    public static int privacy_point_data = 0x7f0d011e;

    public static int privacy_point_image = 0x7f0d011f;

    public static int privacy_point_legitimate = 0x7f0d0120;

    public static int privacy_point_license = 0x7f0d0121;

    public static int privacy_point_local = 0x7f0d0122;

    public static int privacy_point_official = 0x7f0d0123;

    public static int privacy_point_replies = 0x7f0d0124;

    public static int privacy_point_security = 0x7f0d0125;

    public static int privacy_point_stt = 0x7f0d0126;

    public static int privacy_subtitle = 0x7f0d0127;

    public static int privacy_title = 0x7f0d0128;

    public static int privacy_xero_link_label = 0x7f0d0129;

    public static int privacy_xero_link_url = 0x7f0d012a;

    public static int prompt_mode_custom = 0x7f0d012b;

    public static int prompt_mode_system = 0x7f0d012c;

    public static int prompt_mode_title = 0x7f0d012d;

    public static int quick_stats = 0x7f0d012e;

    public static int quota_exhausted_banner = 0x7f0d012f;

    public static int reply_language = 0x7f0d0132;

    public static int reply_language_section_hint = 0x7f0d0133;

    public static int restaurant_closed = 0x7f0d0134;

    public static int restaurant_open = 0x7f0d0135;

    public static int retry = 0x7f0d0136;

    public static int save = 0x7f0d0137;

    public static int save_google_speech_key = 0x7f0d0138;

    public static int search = 0x7f0d0139;

    public static int service_running = 0x7f0d013b;

    public static int service_status = 0x7f0d013c;

    public static int service_stopped = 0x7f0d013d;

    public static int settings_saved = 0x7f0d013e;

    public static int settings_section_assistant = 0x7f0d013f;

    public static int settings_section_connection = 0x7f0d0140;

    public static int settings_section_language = 0x7f0d0141;

    public static int settings_section_replies = 0x7f0d0142;

    public static int settings_section_whatsapp = 0x7f0d0143;

    public static int settings_title = 0x7f0d0144;

    public static int setup_ai_ready_hint = 0x7f0d0145;

    public static int setup_finish = 0x7f0d0146;

    public static int setup_grant_permission = 0x7f0d0147;

    public static int setup_incomplete_hint = 0x7f0d0148;

    public static int setup_oem_mark_done = 0x7f0d0149;

    public static int setup_open_autostart = 0x7f0d014a;

    public static int setup_open_oem_background = 0x7f0d014b;

    public static int setup_status_done = 0x7f0d014c;

    public static int setup_status_pending = 0x7f0d014d;

    public static int setup_step_all_files = 0x7f0d014e;

    public static int setup_step_all_files_desc = 0x7f0d014f;

    public static int setup_step_api_key = 0x7f0d0150;

    public static int setup_step_audio = 0x7f0d0151;

    public static int setup_step_audio_desc = 0x7f0d0152;

    public static int setup_step_autostart = 0x7f0d0153;

    public static int setup_step_autostart_desc = 0x7f0d0154;

    public static int setup_step_battery = 0x7f0d0155;

    public static int setup_step_battery_desc = 0x7f0d0156;

    public static int setup_step_notification_listener = 0x7f0d0157;

    public static int setup_step_notification_listener_desc = 0x7f0d0158;

    public static int setup_step_notifications = 0x7f0d0159;

    public static int setup_step_notifications_desc = 0x7f0d015a;

    public static int setup_step_oem_generic = 0x7f0d015b;

    public static int setup_step_oem_generic_desc = 0x7f0d015c;

    public static int setup_step_oem_huawei = 0x7f0d015d;

    public static int setup_step_oem_huawei_desc = 0x7f0d015e;

    public static int setup_step_oem_oneplus = 0x7f0d015f;

    public static int setup_step_oem_oneplus_desc = 0x7f0d0160;

    public static int setup_step_oem_oppo = 0x7f0d0161;

    public static int setup_step_oem_oppo_desc = 0x7f0d0162;

    public static int setup_step_oem_samsung = 0x7f0d0163;

    public static int setup_step_oem_samsung_desc = 0x7f0d0164;

    public static int setup_step_oem_vivo = 0x7f0d0165;

    public static int setup_step_oem_vivo_desc = 0x7f0d0166;

    public static int setup_step_whatsapp = 0x7f0d0167;

    public static int setup_wizard_subtitle = 0x7f0d0168;

    public static int setup_wizard_title = 0x7f0d0169;

    public static int smart_memory_enabled = 0x7f0d016a;

    public static int start_service = 0x7f0d016b;

    public static int stop_service = 0x7f0d016d;

    public static int success = 0x7f0d016e;

    public static int system_prompt_info = 0x7f0d0170;

    public static int test_connection = 0x7f0d0173;

    public static int toast_app_not_installed = 0x7f0d0174;

    public static int total_orders = 0x7f0d0177;

    public static int trial_start = 0x7f0d0178;

    public static int trial_subtitle = 0x7f0d0179;

    public static int typing_delay_enabled = 0x7f0d017a;

    public static int voice_model = 0x7f0d017b;

    public static int whatsapp_business = 0x7f0d017c;

    public static int whatsapp_messenger = 0x7f0d017d;

    public static int whatsapp_package = 0x7f0d017e;

    public static int whatsapp_package_active = 0x7f0d017f;

    public static int whatsapp_package_hint = 0x7f0d0180;

    public static int whatsapp_package_not_installed = 0x7f0d0181;

    public static int whatsapp_send_a11y_description = 0x7f0d0182;

    public static int whatsapp_send_a11y_enable = 0x7f0d0183;

    public static int whatsapp_send_a11y_label = 0x7f0d0184;

    public static int whatsapp_send_a11y_status_off = 0x7f0d0185;

    public static int whatsapp_send_a11y_status_on = 0x7f0d0186;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_RestaurantWhatsAppAI = 0x7f0e0008;

    private style() {
    }
  }

  public static final class xml {
    public static int data_extraction_rules = 0x7f100000;

    public static int network_security_config = 0x7f100001;

    public static int whatsapp_send_accessibility_config = 0x7f100002;

    private xml() {
    }
  }
}
