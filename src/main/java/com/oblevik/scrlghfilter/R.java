package com.oblevik.scrlghfilter;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;

    public static int color_bg = 0x7f050037;

    public static int color_blue = 0x7f050038;

    public static int color_card = 0x7f050039;

    public static int color_divider = 0x7f05003a;

    public static int color_divider2 = 0x7f05003b;

    public static int color_divider3 = 0x7f05003c;

    public static int color_green = 0x7f05003d;

    public static int color_loader = 0x7f05003e;

    public static int color_notification = 0x7f05003f;

    public static int color_red = 0x7f050040;

    public static int color_schedule_text = 0x7f050041;

    public static int color_seek = 0x7f050042;

    public static int color_seek_progress = 0x7f050043;

    public static int color_setting_bg = 0x7f050044;

    public static int color_shedule_bg = 0x7f050045;

    public static int color_text = 0x7f050046;

    public static int color_text2 = 0x7f050047;

    public static int color_text_light = 0x7f050048;

    public static int color_text_tut = 0x7f050049;

    public static int ic_launcher_background = 0x7f050085;

    public static int purple_500 = 0x7f05031f;

    public static int purple_700 = 0x7f050320;

    public static int teal_200 = 0x7f05032d;

    public static int teal_700 = 0x7f05032e;

    public static int transparent1 = 0x7f050331;

    public static int white = 0x7f050332;

    private color() {}
  }

  public static final class drawable {
    public static int circle = 0x7f080084;

    public static int fill = 0x7f08009d;

    public static int ic_back = 0x7f0800a1;

    public static int ic_brightness = 0x7f0800a2;

    public static int ic_cancel = 0x7f0800a9;

    public static int ic_minus = 0x7f0800b0;

    public static int ic_next = 0x7f0800b5;

    public static int ic_plus = 0x7f0800b6;

    public static int ic_privacy_policy = 0x7f0800b7;

    public static int ic_quick_setting_icon = 0x7f0800b8;

    public static int ic_rate_us = 0x7f0800b9;

    public static int ic_schedule = 0x7f0800ba;

    public static int ic_setting = 0x7f0800bc;

    public static int ic_share_app = 0x7f0800bd;

    public static int ic_start = 0x7f0800be;

    public static int ic_stop = 0x7f0800bf;

    public static int ic_stop_time = 0x7f0800c0;

    public static int loang_press = 0x7f0800c4;

    public static int notify_icon = 0x7f08010c;

    public static int off = 0x7f08010e;

    public static int on = 0x7f080111;

    public static int rounded_corners = 0x7f080112;

    public static int rounded_corners2 = 0x7f080113;

    public static int seekbar_filter_track = 0x7f080114;

    public static int seekbar_thumb = 0x7f080115;

    public static int seekbar_track = 0x7f080116;

    public static int splash_bg = 0x7f080117;

    public static int splash_icon = 0x7f080118;

    public static int tap = 0x7f080119;

    public static int toggle = 0x7f08011b;

    public static int tutorial = 0x7f08011e;

    public static int unfill = 0x7f08011f;

    private drawable() {}
  }

  public static final class font {
    public static int bold = 0x7f090000;

    public static int light = 0x7f090001;

    public static int medium = 0x7f090002;

    public static int regular = 0x7f090003;

    public static int work_light = 0x7f090004;

    private font() {}
  }

  public static final class id {
    public static int Actiontitle = 0x7f0a0001;

    public static int ad_advertiser = 0x7f0a0048;

    public static int ad_app_icon = 0x7f0a0049;

    public static int ad_body = 0x7f0a004a;

    public static int ad_call_to_action = 0x7f0a004b;

    public static int ad_headline = 0x7f0a004c;

    public static int ad_media = 0x7f0a004d;

    public static int ad_price = 0x7f0a004e;

    public static int ad_stars = 0x7f0a004f;

    public static int ad_store = 0x7f0a0050;

    public static int ad_view_container = 0x7f0a0051;

    public static int banneradsplacement = 0x7f0a0065;

    public static int cbMinimal = 0x7f0a007c;

    public static int imgCancel = 0x7f0a00fa;

    public static int imgCircle = 0x7f0a00fb;

    public static int imgMinus = 0x7f0a00fc;

    public static int imgNext = 0x7f0a00fd;

    public static int imgNotify = 0x7f0a00fe;

    public static int imgPlayPause = 0x7f0a00ff;

    public static int imgPlus = 0x7f0a0100;

    public static int imgPrevious = 0x7f0a0101;

    public static int imgSetting = 0x7f0a0102;

    public static int imgSplash = 0x7f0a0103;

    public static int imgStart = 0x7f0a0104;

    public static int imgStop = 0x7f0a0105;

    public static int layouTPermission = 0x7f0a0111;

    public static int layoutActionBar = 0x7f0a0113;

    public static int layoutDivider = 0x7f0a0114;

    public static int layoutMain = 0x7f0a0115;

    public static int layoutNext = 0x7f0a0116;

    public static int layoutPrivacyPolicy = 0x7f0a0117;

    public static int layoutQuick = 0x7f0a0118;

    public static int layoutRate = 0x7f0a0119;

    public static int layoutReset = 0x7f0a011a;

    public static int layoutSchedule = 0x7f0a011b;

    public static int layoutShare = 0x7f0a011c;

    public static int layoutStart = 0x7f0a011d;

    public static int layoutStop = 0x7f0a011e;

    public static int privacypolicyweb = 0x7f0a019e;

    public static int progressBar1 = 0x7f0a019f;

    public static int seekBar = 0x7f0a01c1;

    public static int seekBarBlue = 0x7f0a01c2;

    public static int seekBarGreen = 0x7f0a01c3;

    public static int seekBarRed = 0x7f0a01c4;

    public static int toggleColor = 0x7f0a0212;

    public static int toggleDim = 0x7f0a0213;

    public static int toggleSchedule = 0x7f0a0214;

    public static int toggleShake = 0x7f0a0215;

    public static int toggleStart = 0x7f0a0216;

    public static int toggleStop = 0x7f0a0217;

    public static int tvMinimal = 0x7f0a0226;

    public static int tv_ad = 0x7f0a0227;

    public static int txtDarker = 0x7f0a0228;

    public static int txtDesc = 0x7f0a0229;

    public static int txtDim = 0x7f0a022a;

    public static int txtFilter = 0x7f0a022b;

    public static int txtFilterDesc = 0x7f0a022c;

    public static int txtLater = 0x7f0a022d;

    public static int txtLongPress = 0x7f0a022e;

    public static int txtManual = 0x7f0a022f;

    public static int txtNo = 0x7f0a0230;

    public static int txtOverlay = 0x7f0a0231;

    public static int txtProgress = 0x7f0a0232;

    public static int txtProgressBlue = 0x7f0a0233;

    public static int txtProgressGreen = 0x7f0a0234;

    public static int txtProgressRed = 0x7f0a0235;

    public static int txtQuickSettings = 0x7f0a0236;

    public static int txtRate = 0x7f0a0237;

    public static int txtReset = 0x7f0a0238;

    public static int txtShake = 0x7f0a0239;

    public static int txtStart = 0x7f0a023a;

    public static int txtStartTime = 0x7f0a023b;

    public static int txtStop = 0x7f0a023c;

    public static int txtStopTime = 0x7f0a023d;

    public static int txtTap = 0x7f0a023e;

    public static int txtYes = 0x7f0a023f;

    private id() {}
  }

  public static final class layout {
    public static int ad_unified = 0x7f0d001c;

    public static int bd_activity_main = 0x7f0d001e;

    public static int bd_activity_privacy_policy = 0x7f0d001f;

    public static int bd_activity_quick_tutorial = 0x7f0d0020;

    public static int bd_activity_schedule = 0x7f0d0021;

    public static int bd_activity_settings = 0x7f0d0022;

    public static int bd_activity_splash = 0x7f0d0023;

    public static int bd_activity_tutorial_dim = 0x7f0d0024;

    public static int bd_activity_tutorial_notify = 0x7f0d0025;

    public static int bd_notification_layout = 0x7f0d0026;

    public static int bd_notification_layout_1 = 0x7f0d0027;

    public static int bd_notification_layout_31 = 0x7f0d0028;

    public static int bd_rateus_dialog = 0x7f0d0029;

    public static int bd_screen_filter = 0x7f0d002a;

    public static int layout_remove_border = 0x7f0d0040;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }

  public static final class string {
    public static int No = 0x7f110000;

    public static int Yes = 0x7f110001;

    public static int ad_attribution = 0x7f11001d;

    public static int app_id = 0x7f11001f;

    public static int app_name = 0x7f110020;

    public static int app_name_short = 0x7f110021;

    public static int app_open_id = 0x7f110022;

    public static int banner_main = 0x7f110024;

    public static int banner_schedule = 0x7f110025;

    public static int banner_settings = 0x7f110026;

    public static int dimmer = 0x7f11004b;

    public static int icon_desc = 0x7f110056;

    public static int image_desc = 0x7f110057;

    public static int interstitial_schedule = 0x7f110058;

    public static int interstitial_settings = 0x7f110059;

    public static int native_advanced = 0x7f1100bf;

    public static int overlay__message = 0x7f1100ce;

    public static int privacy_title = 0x7f1100d4;

    public static int string_allow_minimal = 0x7f1100e5;

    public static int string_appreciate = 0x7f1100e6;

    public static int string_dec = 0x7f1100e7;

    public static int string_decrease_dim = 0x7f1100e8;

    public static int string_dim_dec = 0x7f1100e9;

    public static int string_dim_long = 0x7f1100ea;

    public static int string_dim_tut = 0x7f1100eb;

    public static int string_dimmer = 0x7f1100ec;

    public static int string_dot = 0x7f1100ed;

    public static int string_end = 0x7f1100ee;

    public static int string_ex = 0x7f1100ef;

    public static int string_exit = 0x7f1100f0;

    public static int string_exit_dim = 0x7f1100f1;

    public static int string_filter = 0x7f1100f2;

    public static int string_filter_dec = 0x7f1100f3;

    public static int string_increase_dim = 0x7f1100f4;

    public static int string_later = 0x7f1100f5;

    public static int string_manual = 0x7f1100f6;

    public static int string_no = 0x7f1100f7;

    public static int string_notification_cap = 0x7f1100f8;

    public static int string_opem_settings = 0x7f1100f9;

    public static int string_privacy = 0x7f1100fa;

    public static int string_quick = 0x7f1100fb;

    public static int string_quick_dec = 0x7f1100fc;

    public static int string_quick_tutorial = 0x7f1100fd;

    public static int string_rate = 0x7f1100fe;

    public static int string_rate_us = 0x7f1100ff;

    public static int string_reset = 0x7f110100;

    public static int string_reset_title = 0x7f110101;

    public static int string_schedule = 0x7f110102;

    public static int string_schedule_dec = 0x7f110103;

    public static int string_settings = 0x7f110104;

    public static int string_shake = 0x7f110105;

    public static int string_shake_dec = 0x7f110106;

    public static int string_share = 0x7f110107;

    public static int string_start = 0x7f110108;

    public static int string_start_ = 0x7f110109;

    public static int string_start_stop = 0x7f11010a;

    public static int string_stop = 0x7f11010b;

    public static int string_tap = 0x7f11010c;

    public static int string_yes = 0x7f11010d;

    public static int tutorial = 0x7f11010f;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f12000e;

    public static int AppTheme_AdAttribution = 0x7f12000f;

    public static int TimePickerTheme = 0x7f1202f3;

    private style() {}
  }
}
