package cn.obviza.bigpixelvip;

public final class R {

    public static final class anim {
        public static final int blink = 2130771980;
        public static final int bounce = 2130771981;
        public static final int fade_in = 2130771998;
        public static final int fade_out = 2130771999;
        public static final int pop_fade_in = 2130772012;
        public static final int slide_in_bottom = 2130772013;
        public static final int slide_in_right = 2130772014;
        public static final int slide_out_left = 2130772015;
        public static final int zoom_in = 2130772016;
        public static final int zoom_out = 2130772017;

        private anim() {
        }
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968717;
        public static final int descText = 2130968916;
        public static final int logoText = 2130969257;
        public static final int planId = 2130969430;
        public static final int priceText = 2130969446;
        public static final int selectedId = 2130969493;
        public static final int textColor = 2130969663;
        public static final int titleText = 2130969720;

        private attr() {
        }
    }

    public static final class color {
        public static final int blue_m = 2131099688;
        public static final int blue_ms = 2131099689;
        public static final int blue_mw = 2131099690;
        public static final int fab_color = 2131099747;
        public static final int gray_400 = 2131099750;
        public static final int gray_600 = 2131099751;
        public static final int green_m = 2131099752;
        public static final int home_icon_background = 2131099755;
        public static final int light_blue_400 = 2131099756;
        public static final int light_blue_600 = 2131099757;
        public static final int login_hint_color = 2131099758;
        public static final int primaryBlack = 2131100248;
        public static final int primaryColor = 2131100249;
        public static final int primaryDarkColor = 2131100250;
        public static final int primaryLightColor = 2131100251;
        public static final int primaryTextColor = 2131100252;
        public static final int primaryWhite = 2131100253;
        public static final int primary_bg = 2131100254;
        public static final int primary_text_color = 2131100259;
        public static final int purchase_card_month_background = 2131100264;
        public static final int purchase_card_month_text_color = 2131100265;
        public static final int purchase_card_pano_background = 2131100266;
        public static final int purchase_card_pano_text_color = 2131100267;
        public static final int purchase_card_year_background = 2131100268;
        public static final int purchase_card_year_text_color = 2131100269;
        public static final int red_m = 2131100270;
        public static final int secondColor = 2131100273;
        public static final int secondDarkColor = 2131100274;
        public static final int secondLightColor = 2131100275;
        public static final int simple_gray = 2131100280;
        public static final int text_bg_color = 2131100287;
        public static final int tonal_button_tint = 2131100288;
        public static final int yellow_m = 2131100291;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int fab_margin = 2131165330;
        public static final int fragment_content_margin = 2131165334;
        public static final int icon_size = 2131165342;
        public static final int nav_header_height = 2131165785;
        public static final int nav_header_vertical_spacing = 2131165786;
        public static final int toolbar_title_size = 2131165807;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int app_side_nav_bar = 2131230835;
        public static final int background_purchase = 2131230838;
        public static final int background_purchase_arc = 2131230839;
        public static final int baseline_arrow_back_24 = 2131230840;
        public static final int baseline_arrow_back_ios_new_24 = 2131230841;
        public static final int baseline_check_circle_outline_24 = 2131230842;
        public static final int baseline_close_24 = 2131230843;
        public static final int baseline_delete_forever_24 = 2131230844;
        public static final int baseline_exit_to_app_24 = 2131230845;
        public static final int baseline_filter_vintage_24 = 2131230846;
        public static final int baseline_info_24 = 2131230847;
        public static final int baseline_keyboard_arrow_right_24 = 2131230848;
        public static final int baseline_menu_24 = 2131230849;
        public static final int baseline_person_24 = 2131230850;
        public static final int baseline_settings_24 = 2131230851;
        public static final int circle_yes = 2131230860;
        public static final int dialog_bg_no_border = 2131230866;
        public static final int ic_avatar = 2131230867;
        public static final int ic_baseline_3d_rotation_24 = 2131230868;
        public static final int ic_launcher_background = 2131230871;
        public static final int ic_launcher_foreground = 2131230872;
        public static final int ic_launcher_img = 2131230873;
        public static final int icon_payment_alipay = 2131230881;
        public static final int icon_payment_recommend = 2131230882;
        public static final int icon_payment_wechat = 2131230883;
        public static final int icon_qq = 2131230884;
        public static final int icon_wechat = 2131230885;
        public static final int icon_weibo = 2131230886;
        public static final int light_member = 2131230887;
        public static final int mixkit_login_bg = 2131230906;
        public static final int shape_label_dark = 2131230960;
        public static final int star_one = 2131231046;
        public static final int stars = 2131231047;
        public static final int test = 2131231048;
        public static final int white_link_selector = 2131231052;

        private drawable() {
        }
    }

    public static final class id {
        public static final int aboutFragment = 2131296271;
        public static final int about_app_icon = 2131296272;
        public static final int about_app_name = 2131296273;
        public static final int about_privacy_policy = 2131296274;
        public static final int about_toolbar = 2131296275;
        public static final int about_toolbar_container = 2131296276;
        public static final int about_user_agreement = 2131296277;
        public static final int action_aboutFragment_to_privacyFragment = 2131296316;
        public static final int action_homeFragment_to_aboutFragment = 2131296327;
        public static final int action_homeFragment_to_loginFragment = 2131296328;
        public static final int action_homeFragment_to_profileFragment = 2131296329;
        public static final int action_homeFragment_to_purchaseFragment = 2131296330;
        public static final int action_homeFragment_to_settingsFragment = 2131296331;
        public static final int action_loginFragment_to_privacyFragment = 2131296333;
        public static final int action_purchaseFragment_to_checkoutFragment = 2131296339;
        public static final int action_splashFragment_to_homeFragment = 2131296340;
        public static final int action_splashFragment_to_privacyFragment = 2131296341;
        public static final int checkoutFragment = 2131296395;
        public static final int checkout_detail_name = 2131296396;
        public static final int checkout_payment_alipay = 2131296397;
        public static final int checkout_payment_wechat = 2131296398;
        public static final int checkout_toolbar = 2131296399;
        public static final int checkout_toolbar_container = 2131296400;
        public static final int component_membership_card = 2131296409;
        public static final int component_membership_plan_price = 2131296410;
        public static final int component_membership_plan_title = 2131296411;
        public static final int component_plan_card_plan_name = 2131296412;
        public static final int component_plan_card_plan_price = 2131296413;
        public static final int component_plan_card_root = 2131296414;
        public static final int group_exit = 2131296505;
        public static final int group_primary = 2131296506;
        public static final int homeFragment = 2131296514;
        public static final int home_back_button = 2131296515;
        public static final int home_drawer = 2131296516;
        public static final int home_menu_button = 2131296517;
        public static final int home_profile_button = 2131296518;
        public static final int home_web_view = 2131296519;
        public static final int loginFragment = 2131296553;
        public static final int login_app_icon = 2131296554;
        public static final int login_app_name = 2131296555;
        public static final int login_checkbox = 2131296556;
        public static final int login_qq_button = 2131296557;
        public static final int login_tips_text = 2131296558;
        public static final int login_tips_text_container = 2131296559;
        public static final int login_toolbar = 2131296560;
        public static final int login_toolbar_container = 2131296561;
        public static final int login_wechat_button = 2131296562;
        public static final int main_fab = 2131296564;
        public static final int nav_exit = 2131296628;
        public static final int nav_graph = 2131296629;
        public static final int nav_host_fragment = 2131296630;
        public static final int nav_profile = 2131296632;
        public static final int nav_setting = 2131296633;
        public static final int nav_user_avatar = 2131296634;
        public static final int nav_user_name = 2131296635;
        public static final int nav_view = 2131296636;
        public static final int order_info_card = 2131296660;
        public static final int payment_card = 2131296674;
        public static final int payment_method_logo = 2131296675;
        public static final int payment_method_name = 2131296676;
        public static final int payment_method_recommend = 2131296677;
        public static final int privacyFragment = 2131296687;
        public static final int privacy_confirm_button = 2131296688;
        public static final int privacy_refuse_button = 2131296689;
        public static final int privacy_text = 2131296690;
        public static final int privacy_title = 2131296691;
        public static final int privacy_toolbar = 2131296692;
        public static final int privacy_toolbar_container = 2131296693;
        public static final int privacy_web_view = 2131296694;
        public static final int profileFragment = 2131296695;
        public static final int profile_menu_delete_account = 2131296696;
        public static final int profile_toolbar = 2131296697;
        public static final int profile_toolbar_container = 2131296698;
        public static final int profile_user_avatar = 2131296699;
        public static final int purchaseFragment = 2131296705;
        public static final int purchase_app_icon = 2131296706;
        public static final int purchase_checkout_bar = 2131296707;
        public static final int purchase_icon_container = 2131296708;
        public static final int purchase_menu_code = 2131296709;
        public static final int purchase_pay_button = 2131296710;
        public static final int purchase_plan_container = 2131296711;
        public static final int purchase_plan_title = 2131296712;
        public static final int purchase_rights_container = 2131296713;
        public static final int purchase_scroll_view = 2131296714;
        public static final int purchase_toolbar = 2131296715;
        public static final int purchase_toolbar_container = 2131296716;
        public static final int settingsFragment = 2131296752;
        public static final int settings_app_icon = 2131296753;
        public static final int settings_toolbar = 2131296754;
        public static final int settings_toolbar_container = 2131296755;
        public static final int splashFragment = 2131296777;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492909;
        public static final int component_membership_plan_view = 2131492910;
        public static final int component_plan_card = 2131492911;
        public static final int fragment_about = 2131492929;
        public static final int fragment_blank = 2131492930;
        public static final int fragment_checkout = 2131492931;
        public static final int fragment_home = 2131492932;
        public static final int fragment_login = 2131492933;
        public static final int fragment_privacy = 2131492934;
        public static final int fragment_profile = 2131492935;
        public static final int fragment_purchase = 2131492936;
        public static final int fragment_settings = 2131492937;
        public static final int fragment_splash = 2131492938;
        public static final int fragment_test = 2131492939;
        public static final int nav_header_main = 2131492989;
        public static final int payment_method_radio_button = 2131493005;
        public static final int privacy_agreement_dialog = 2131493006;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_main_drawer = 2131623936;
        public static final int menu_profile = 2131623937;
        public static final int menu_purchase = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int nav_graph = 2131755008;

        private navigation() {
        }
    }

    public static final class string {
        public static final int about_title = 2131951643;
        public static final int app_name = 2131951645;
        public static final int cancel = 2131951653;
        public static final int checkout_payment_alipay = 2131951657;
        public static final int checkout_payment_button_desc = 2131951658;
        public static final int checkout_payment_recommend = 2131951659;
        public static final int checkout_payment_wechat = 2131951660;
        public static final int checkout_title = 2131951661;
        public static final int close = 2131951663;
        public static final int confirm = 2131951664;
        public static final int default_nickname = 2131951665;
        public static final int login_cancel_login = 2131951677;
        public static final int login_dialog_error_title = 2131951678;
        public static final int login_error_message = 2131951679;
        public static final int login_qq_button = 2131951680;
        public static final int login_success_message = 2131951681;
        public static final int login_tiktok_button = 2131951682;
        public static final int login_tips_desc = 2131951683;
        public static final int login_tips_desc_read_confirm = 2131951684;
        public static final int login_title = 2131951685;
        public static final int login_wechat_button = 2131951686;
        public static final int login_weibo_button = 2131951687;
        public static final int menu_about = 2131951719;
        public static final int menu_exit = 2131951720;
        public static final int menu_message = 2131951721;
        public static final int menu_profile = 2131951722;
        public static final int menu_setting = 2131951723;
        public static final int navigation_drawer_close = 2131951788;
        public static final int navigation_drawer_open = 2131951789;
        public static final int notice = 2131951790;
        public static final int press_and_exit_app = 2131951797;
        public static final int primary_shared_preferences = 2131951798;
        public static final int privacy_agree = 2131951799;
        public static final int privacy_notice = 2131951800;
        public static final int privacy_refuse = 2131951801;
        public static final int privacy_refuse_exit = 2131951802;
        public static final int privacy_title = 2131951803;
        public static final int privacy_title_privacy = 2131951804;
        public static final int privacy_title_user = 2131951805;
        public static final int profile_menu_delete_account = 2131951806;
        public static final int profile_message_delete_notice = 2131951807;
        public static final int profile_message_delete_success = 2131951808;
        public static final int purchase_confirm_and_buy = 2131951810;
        public static final int purchase_menu_redemption_code = 2131951811;
        public static final int purchase_plan_desc_of_agreement = 2131951812;
        public static final int purchase_plan_desc_of_month = 2131951813;
        public static final int purchase_plan_month_desc = 2131951814;
        public static final int purchase_plan_month_label = 2131951815;
        public static final int purchase_plan_month_price = 2131951816;
        public static final int purchase_plan_month_title = 2131951817;
        public static final int purchase_plan_pano_desc = 2131951818;
        public static final int purchase_plan_pano_label = 2131951819;
        public static final int purchase_plan_pano_price = 2131951820;
        public static final int purchase_plan_pano_title = 2131951821;
        public static final int purchase_plan_title = 2131951822;
        public static final int purchase_plan_year_desc = 2131951823;
        public static final int purchase_plan_year_label = 2131951824;
        public static final int purchase_plan_year_price = 2131951825;
        public static final int purchase_plan_year_title = 2131951826;
        public static final int purchase_redeem_desc = 2131951827;
        public static final int purchase_redeem_title = 2131951828;
        public static final int purchase_rights_a = 2131951829;
        public static final int purchase_rights_b = 2131951830;
        public static final int purchase_rights_c = 2131951831;
        public static final int purchase_rights_d = 2131951832;
        public static final int purchase_rights_title = 2131951833;
        public static final int purchase_toolbar_title = 2131951834;
        public static final int settings_title = 2131951837;

        private string() {
        }
    }

    public static final class style {
        public static final int ShapeAppearance_App_CircleImageView = 2132017475;
        public static final int Theme_AppCompat_Translucent = 2132017665;
        public static final int Theme_Bigpixelvip = 2132017666;
        public static final int ToolbarMenuItem = 2132017852;
        public static final int ToolbarMenuWhite = 2132017853;
        public static final int Widget_App_CircleImageView_Bordered = 2132017854;

        private style() {
        }
    }

    public static final class styleable {
        public static final int MembershipPlanView_cardBackgroundColor = 0;
        public static final int MembershipPlanView_descText = 1;
        public static final int MembershipPlanView_logoText = 2;
        public static final int MembershipPlanView_planId = 3;
        public static final int MembershipPlanView_priceText = 4;
        public static final int MembershipPlanView_selectedId = 5;
        public static final int MembershipPlanView_textColor = 6;
        public static final int MembershipPlanView_titleText = 7;
        public static final int[] MembershipPlanView = {attr.cardBackgroundColor, attr.descText, attr.logoText, attr.planId, attr.priceText, attr.selectedId, attr.textColor, attr.titleText};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;
        public static final int network_config = 2132148226;

        private xml() {
        }
    }

    private R() {
    }
}
