package com.dralatro.textbookwebview;

public final class R {

    public static final class anim {
        public static final int dialog_up_bottom = 2130968576;
    }

    public static final class color {
        public static final int self_rating_plan_number = 2131361851;
        public static final int self_rating_plan_number_bg = 2131361852;
        public static final int self_rating_plan_number_sel = 2131361853;
        public static final int self_rating_plan_number_sel_bg = 2131361854;
        public static final int self_rating_plan_top_divider = 2131361855;
    }

    public static final class dimen {
        public static final int self_rating_number_bg_size = 2131427420;
        public static final int self_rating_number_margin_bottom = 2131427421;
        public static final int self_rating_number_margin_right = 2131427422;
        public static final int self_rating_plan_margin_bottom = 2131427423;
        public static final int self_rating_plan_margin_top = 2131427424;
        public static final int self_rating_sore_hint = 2131427425;
        public static final int self_rating_sore_input = 2131427426;
    }

    public static final class drawable {
        public static final int btn_external_close = 2130837515;
        public static final int ic_launcher = 2130837558;
        public static final int question_detail_back_selector = 2130837587;
        public static final int self_number_text_color = 2130837596;
        public static final int self_rating_item_phone = 2130837597;
        public static final int self_rating_number_selector = 2130837598;
        public static final int self_rating_number_shape_nor = 2130837599;
        public static final int self_rating_number_shape_sel = 2130837600;
        public static final int self_rating_plan_btn_selector = 2130837601;
        public static final int self_rating_plan_btn_shape_nor = 2130837602;
        public static final int self_rating_plan_btn_shape_sel = 2130837603;
        public static final int self_rating_plan_clear_shape_nor = 2130837604;
        public static final int self_rating_plan_clear_shape_sel = 2130837605;
        public static final int self_rating_plan_clear_shape_selector = 2130837606;
        public static final int self_rating_plan_score_shape = 2130837607;
    }

    public static final class id {
        public static final int content_layout = 2131689608;
        public static final int number_clear = 2131689666;
        public static final int number_dot = 2131689665;
        public static final int number_eight = 2131689661;
        public static final int number_five = 2131689658;
        public static final int number_four = 2131689656;
        public static final int number_nine = 2131689663;
        public static final int number_one = 2131689653;
        public static final int number_seven = 2131689660;
        public static final int number_six = 2131689659;
        public static final int number_three = 2131689655;
        public static final int number_two = 2131689654;
        public static final int number_zero = 2131689664;
        public static final int popup_webview = 2131689648;
        public static final int question_detail_back = 2131689649;
        public static final int question_webview = 2131689650;
        public static final int self_rating_cancel = 2131689669;
        public static final int self_rating_done = 2131689668;
        public static final int self_rating_score = 2131689651;
        public static final int self_rating_score_hint = 2131689670;
        public static final int tableRow1 = 2131689652;
        public static final int tableRow2 = 2131689657;
        public static final int tableRow3 = 2131689662;
        public static final int tableRow4 = 2131689667;
    }

    public static final class layout {
        public static final int activity_main = 2130903043;
        public static final int fragment_dialog_external = 2130903061;
        public static final int popup_webview = 2130903077;
        public static final int question_detail = 2130903078;
        public static final int self_rating_plan = 2130903080;
        public static final int self_rating_plan_phone = 2130903081;
    }

    public static final class string {
        public static final int app_name = 2131558407;
        public static final int hello_world = 2131558427;
        public static final int max_score = 2131558429;
        public static final int number_clear = 2131558438;
        public static final int number_dot = 2131558439;
        public static final int number_eight = 2131558440;
        public static final int number_five = 2131558441;
        public static final int number_four = 2131558442;
        public static final int number_nine = 2131558443;
        public static final int number_one = 2131558444;
        public static final int number_seven = 2131558445;
        public static final int number_six = 2131558446;
        public static final int number_three = 2131558447;
        public static final int number_two = 2131558448;
        public static final int number_zero = 2131558449;
        public static final int score = 2131558462;
        public static final int self_rating_cancle = 2131558463;
        public static final int self_rating_done = 2131558464;
        public static final int sound_loading = 2131558465;
        public static final int sound_loading_error = 2131558466;
        public static final int sound_loading_timeout_error = 2131558467;
        public static final int txt_analysis = 2131558476;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int PopupDialogAnimation = 2131230722;
        public static final int selfNumber = 2131230734;
    }
}
