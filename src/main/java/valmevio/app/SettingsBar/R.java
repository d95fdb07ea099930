package valmevio.app.SettingsBar;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int blank=0x7f020000;
        public static final int bluetooth=0x7f020001;
        public static final int bluetooth_off_dark=0x7f020002;
        public static final int bluetooth_off_dark_working=0x7f020003;
        public static final int bluetooth_off_detail_dark=0x7f020004;
        public static final int bluetooth_off_led=0x7f020005;
        public static final int bluetooth_off_light=0x7f020006;
        public static final int bluetooth_off_light_working=0x7f020007;
        public static final int bluetooth_off_working_detail_dark=0x7f020008;
        public static final int bluetooth_off_working_led=0x7f020009;
        public static final int bluetooth_on=0x7f02000a;
        public static final int bluetooth_on_detail_dark=0x7f02000b;
        public static final int bluetooth_on_led=0x7f02000c;
        public static final int bluetooth_on_working=0x7f02000d;
        public static final int bluetooth_on_working_led=0x7f02000e;
        public static final int button_background=0x7f02000f;
        public static final int button_press=0x7f020010;
        public static final int data=0x7f020011;
        public static final int data_bg_off=0x7f020012;
        public static final int data_bg_off_led=0x7f020013;
        public static final int data_bg_off_working=0x7f020014;
        public static final int data_bg_off_working_led=0x7f020015;
        public static final int data_off_dark=0x7f020016;
        public static final int data_off_dark_working=0x7f020017;
        public static final int data_off_detail_dark=0x7f020018;
        public static final int data_off_led=0x7f020019;
        public static final int data_off_light=0x7f02001a;
        public static final int data_off_light_working=0x7f02001b;
        public static final int data_off_working_detail_dark=0x7f02001c;
        public static final int data_off_working_led=0x7f02001d;
        public static final int data_on=0x7f02001e;
        public static final int data_on_detail_dark=0x7f02001f;
        public static final int data_on_led=0x7f020020;
        public static final int data_on_working=0x7f020021;
        public static final int data_on_working_led=0x7f020022;
        public static final int gps=0x7f020023;
        public static final int gps_off_dark=0x7f020024;
        public static final int gps_off_detail_dark=0x7f020025;
        public static final int gps_off_led=0x7f020026;
        public static final int gps_off_light=0x7f020027;
        public static final int gps_on=0x7f020028;
        public static final int gps_on_detail_dark=0x7f020029;
        public static final int gps_on_led=0x7f02002a;
        public static final int gps_on_working=0x7f02002b;
        public static final int gps_on_working_detail_dark=0x7f02002c;
        public static final int gps_on_working_led=0x7f02002d;
        public static final int icon=0x7f02002e;
        public static final int screen=0x7f02002f;
        public static final int screen_auto=0x7f020030;
        public static final int screen_auto_detail_dark=0x7f020031;
        public static final int screen_auto_led=0x7f020032;
        public static final int screen_bright=0x7f020033;
        public static final int screen_bright_detail_dark=0x7f020034;
        public static final int screen_bright_led=0x7f020035;
        public static final int screen_dim_dark=0x7f020036;
        public static final int screen_dim_detail_dark=0x7f020037;
        public static final int screen_dim_led=0x7f020038;
        public static final int screen_dim_light=0x7f020039;
        public static final int screen_medium=0x7f02003a;
        public static final int screen_medium_detail_dark=0x7f02003b;
        public static final int screen_medium_led=0x7f02003c;
        public static final int smallblank=0x7f02003d;
        public static final int sound=0x7f02003e;
        public static final int sound_normal_dark=0x7f02003f;
        public static final int sound_normal_detail_dark=0x7f020040;
        public static final int sound_normal_led=0x7f020041;
        public static final int sound_off=0x7f020042;
        public static final int sound_off_detail_dark=0x7f020043;
        public static final int sound_off_led=0x7f020044;
        public static final int sound_vibrate=0x7f020045;
        public static final int sound_vibrate_detail_dark=0x7f020046;
        public static final int sound_vibrate_led=0x7f020047;
        public static final int wifi=0x7f020048;
        public static final int wifi_off__detail_dark=0x7f020049;
        public static final int wifi_off_dark=0x7f02004a;
        public static final int wifi_off_dark_working=0x7f02004b;
        public static final int wifi_off_led=0x7f02004c;
        public static final int wifi_off_light=0x7f02004d;
        public static final int wifi_off_light_working=0x7f02004e;
        public static final int wifi_off_working__detail_dark=0x7f02004f;
        public static final int wifi_off_working_led=0x7f020050;
        public static final int wifi_on=0x7f020051;
        public static final int wifi_on__detail_dark=0x7f020052;
        public static final int wifi_on_led=0x7f020053;
        public static final int wifi_on_working=0x7f020054;
        public static final int wifi_on_working_led=0x7f020055;
    }
    public static final class layout {
        public static final int bar=0x7f030000;
        public static final int main=0x7f030001;
        public static final int small=0x7f030002;
    }
    public static final class array {
        public static final int theme=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class id {
        public static final int wifi=0x7f060000;
        public static final int bluetooth=0x7f060001;
        public static final int data=0x7f060002;
        public static final int gps=0x7f060003;
        public static final int sound=0x7f060004;
        public static final int screen=0x7f060005;
        public static final int ScrollView01=0x7f060006;
        public static final int LinearLayout02=0x7f060007;
        public static final int LinearLayout03=0x7f060008;
        public static final int TextView02=0x7f060009;
        public static final int KillButton=0x7f06000a;
        public static final int StartCheck=0x7f06000b;
        public static final int CheckBoxShowIcon=0x7f06000c;
        public static final int LinearLayout01=0x7f06000d;
        public static final int TextView01=0x7f06000e;
        public static final int ThemeSpinner=0x7f06000f;
        public static final int CheckBoxWifi=0x7f060010;
        public static final int CheckBoxBluetooth=0x7f060011;
        public static final int CheckBoxData=0x7f060012;
        public static final int CheckBoxGPS=0x7f060013;
        public static final int CheckBoxSound=0x7f060014;
        public static final int CheckBoxScreen=0x7f060015;
        public static final int Button01=0x7f060016;
    }
}
