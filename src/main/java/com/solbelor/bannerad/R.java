package com.solbelor.bannerad;

public final class R {

    public static final class drawable {
        public static final int banner_ad_button_bg = 2130837508;
        public static final int banner_ad_dialog_bg = 2130837509;
        public static final int banner_ad_item_bg = 2130837510;
        public static final int banner_ad_msg_dialog = 2130837511;
        public static final int banner_ad_title = 2130837512;
        public static final int banner_facebook = 2130837513;
        public static final int banner_first_page_word = 2130837514;
        public static final int banner_first_page_word_1 = 2130837515;
        public static final int banner_first_page_word_slot = 2130837516;
        public static final int banner_firstpage_close_btn = 2130837517;
        public static final int banner_firstpage_close_btn_normal = 2130837518;
        public static final int banner_firstpage_close_btn_pressed = 2130837519;
        public static final int banner_firstpage_download_btn = 2130837520;
        public static final int banner_firstpage_download_btn_normal = 2130837521;
        public static final int banner_firstpage_download_btn_pressed = 2130837522;
        public static final int banner_notification = 2130837523;
        public static final int banner_theapps_logo = 2130837524;
        public static final int banner_twitter = 2130837525;
        public static final int banner_weibo = 2130837526;
        public static final int fill_box = 2130837542;
    }

    public static final class id {
        public static final int ads_loading = 2131230728;
        public static final int banner_facebook = 2131230743;
        public static final int banner_first_page = 2131230739;
        public static final int banner_first_page_image = 2131230740;
        public static final int banner_korea_age = 2131230741;
        public static final int banner_korea_level = 2131230742;
        public static final int banner_twitter = 2131230744;
        public static final int button_layout = 2131230730;
        public static final int download = 2131230737;
        public static final int game_desc = 2131230738;
        public static final int game_icon = 2131230735;
        public static final int game_list = 2131230727;
        public static final int game_name = 2131230736;
        public static final int game_show_close = 2131230746;
        public static final int game_show_download = 2131230747;
        public static final int game_show_root = 2131230745;
        public static final int layout = 2131230734;
        public static final int layout_msg_root = 2131230772;
        public static final int layout_root = 2131230723;
        public static final int mail_bottom = 2131230762;
        public static final int mail_convenience = 2131230759;
        public static final int mail_edit_email = 2131230758;
        public static final int mail_edit_firstName = 2131230754;
        public static final int mail_edit_lastName = 2131230756;
        public static final int mail_email = 2131230757;
        public static final int mail_firstName = 2131230753;
        public static final int mail_game_icon = 2131230748;
        public static final int mail_info = 2131230752;
        public static final int mail_info_secure = 2131230760;
        public static final int mail_lastName = 2131230755;
        public static final int mail_no_thanks = 2131230763;
        public static final int mail_pay_content = 2131230750;
        public static final int mail_privacy_policy = 2131230761;
        public static final int mail_sign_up = 2131230764;
        public static final int mail_signup_desc = 2131230751;
        public static final int mail_title = 2131230749;
        public static final int msg_action = 2131230777;
        public static final int msg_notice_title = 2131230774;
        public static final int msg_text = 2131230776;
        public static final int msg_title = 2131230775;
        public static final int msgtitle_layout = 2131230773;
        public static final int no = 2131230733;
        public static final int notice_title = 2131230725;
        public static final int ok = 2131230726;
        public static final int quit_question = 2131230731;
        public static final int title_layout = 2131230724;
        public static final int wrapper = 2131230729;
        public static final int yes = 2131230732;
    }

    public static final class layout {
        public static final int banner_dialog = 2130903041;
        public static final int banner_exit_dialog = 2130903042;
        public static final int banner_exit_list_item = 2130903043;
        public static final int banner_first_page = 2130903044;
        public static final int banner_game_show_dialog = 2130903045;
        public static final int banner_list_item = 2130903046;
        public static final int banner_signup = 2130903047;
        public static final int msg_dialog = 2130903055;
        public static final int slide_ad = 2130903056;
    }

    public static final class string {
        public static final int banner_app_name = 2131099648;
        public static final int banner_download = 2131099649;
        public static final int banner_install = 2131099650;
        public static final int banner_message = 2131099654;
        public static final int banner_msg_ok = 2131099656;
        public static final int banner_no = 2131099659;
        public static final int banner_ok = 2131099653;
        public static final int banner_open = 2131099651;
        public static final int banner_quit_question = 2131099657;
        public static final int banner_title = 2131099652;
        public static final int banner_upgrade = 2131099655;
        public static final int banner_yes = 2131099658;
        public static final int enable_text_body1 = 2131099685;
        public static final int enable_text_body2 = 2131099686;
        public static final int enable_text_body3 = 2131099687;
        public static final int enable_text_body4 = 2131099688;
        public static final int enable_text_head = 2131099684;
        public static final int enable_text_tail = 2131099689;
        public static final int enable_title = 2131099683;
        public static final int force_upgrade_message = 2131099691;
        public static final int force_upgrade_title = 2131099690;
        public static final int invalid_mail_content = 2131099671;
        public static final int invalid_mail_title = 2131099670;
        public static final int mail_convenience = 2131099662;
        public static final int mail_email = 2131099665;
        public static final int mail_firstName = 2131099663;
        public static final int mail_fname_empty_content = 2131099673;
        public static final int mail_fname_empty_title = 2131099672;
        public static final int mail_info_secure = 2131099668;
        public static final int mail_lastName = 2131099664;
        public static final int mail_lname_empty_content = 2131099675;
        public static final int mail_lname_empty_title = 2131099674;
        public static final int mail_no_thanks = 2131099666;
        public static final int mail_ok_button = 2131099678;
        public static final int mail_privacy_policy = 2131099669;
        public static final int mail_progress_content = 2131099680;
        public static final int mail_progress_title = 2131099679;
        public static final int mail_sign_up = 2131099667;
        public static final int mail_sign_up_fail = 2131099681;
        public static final int mail_sign_up_success_content = 2131099677;
        public static final int mail_sign_up_success_title = 2131099676;
        public static final int mail_signup_desc = 2131099661;
        public static final int mail_welcome = 2131099660;
        public static final int shortcut_title = 2131099682;
    }

    public static final class style {
        public static final int customized_dialog = 2131165184;
        public static final int full_screen_dialog = 2131165185;
    }
}
