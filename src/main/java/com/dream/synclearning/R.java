package com.dream.synclearning;

public final class R {

	public static final class anim {
		public static final int dialog_up_bottom = 2130968576;
		public static final int fab_anim = 2130968577;
		public static final int push_left_in = 2130968578;
		public static final int push_left_out = 2130968579;
		public static final int push_right_in = 2130968580;
		public static final int push_right_out = 2130968581;
		public static final int slide_in_from_bottom = 2130968582;
		public static final int slide_out_to_bottom = 2130968583;
		public static final int zoom_in = 2130968584;
		public static final int zoom_out = 2130968585;
	}


	public static final class animator {
		public static final int alpha_black_reverse = 2131034112;
	}


	public static final class array {
		public static final int jazzy_effects = 2131296256;
	}


	public static final class attr {
		public static final int circleProgressStyle = 2130772013;
		public static final int donutProgressStyle = 2130772014;
		public static final int arcProgressStyle = 2130772015;

		public static final int hasStickyHeaders = 2130772011;
		public static final int isDrawingListUnderStickyHeader = 2130772012;

		/**  JazzyViewPager 中新加的属性
		 */
		public static final int style = 2130772007;
		public static final int fadeEnabled = 2130772008;
		public static final int outlineEnabled = 2130772009;
		public static final int outlineColor = 2130772010;

		/**  CircleImageView 中新加的属性
		 */
		public static final int border_width = 2130771981;
		public static final int border_color = 2130771982;

		// DonutProgress 中新加的属性
		public static final int donut_progress = 2130771991;
		public static final int donut_max = 2130771992;
		public static final int donut_unfinished_color = 2130771993;
		public static final int donut_finished_color = 2130771994;
		public static final int donut_finished_stroke_width = 2130771995;
		public static final int donut_unfinished_stroke_width = 2130771996;
		public static final int donut_text_size = 2130771997;
		public static final int donut_text_color = 2130771998;
		public static final int donut_prefix_text = 2130771999;
		public static final int donut_suffix_text = 2130772000;
		public static final int donut_text = 2130772001;
		public static final int donut_inner_bottom_text = 2130772003;
		public static final int donut_inner_bottom_text_size = 2130772004;
		public static final int donut_inner_bottom_text_color = 2130772005;
		public static final int donut_background_color = 2130772002;
		public static final int donut_circle_starting_degree = 2130772006;

		// 	CircleProgress 中新加的属性
		public static final int circle_progress = 2130771983;
		public static final int circle_max = 2130771984;
		public static final int circle_unfinished_color = 2130771985;
		public static final int circle_finished_color = 2130771986;
		public static final int circle_text_size = 2130771987;
		public static final int circle_text_color = 2130771988;
		public static final int circle_prefix_text = 2130771989;
		public static final int circle_suffix_text = 2130771990;

		// 	ArcProgress 中新加的属性
		public static final int arc_progress = 2130771968;
		public static final int arc_angle= 2130771969;
		public static final int arc_stroke_width = 2130771970;
		public static final int arc_max = 2130771971;
		public static final int arc_unfinished_color = 2130771972;
		public static final int arc_finished_color = 2130771973;
		public static final int arc_text_size = 2130771974;
		public static final int arc_text_color = 2130771975;
		public static final int arc_suffix_text = 2130771976;
		public static final int arc_suffix_text_size = 2130771977;
		public static final int arc_suffix_text_padding = 2130771978;
		public static final int arc_bottom_text = 2130771979;
		public static final int arc_bottom_text_size = 2130771980;

	}


	public static final class color {
		public static final int bg_listview = 2131361795;


		public static final int black = 2131361796;
		public static final int blue = 2131361797;
		public static final int blue_press = 2131361798;
		public static final int holo_blue = 2131361817;
		public static final int primary_dark = 2131361843;
		public static final int red = 2131361846;
		public static final int transparent = 2131361865;
		public static final int white = 2131361866;

		/** 标题栏的背景颜色
		 */
		public static final int top_bar_background = 2131361861;

		public static final int loading_text_color = 2131361833;

		public static final int select_color = 2131361850;


		public static final int content_top_background_color = 2131361808;
		public static final int content_top_text2_color = 2131361809;
		public static final int book_first_parent_color = 2131361799;
		public static final int book_second_parent_color = 2131361801;
		public static final int book_section_click_color = 2131361802;
		public static final int book_index_select_color = 2131361800;
		public static final int book_text_jilu_color = 2131361805;
		public static final int line_color = 2131361827;
		public static final int book_section_select_color = 2131361803;
		public static final int book_text_jilu_select_color = 2131361806;
		public static final int book_section_unclick_color = 2131361804;
		public static final int item_unclickable_background = 2131361826;
		public static final int item_child_unclickable_background = 2131361825;
		//draft颜色
		public static final int draftview_bottom_background_color = 2131361815;
		//下载管理器颜色
		public static final int manager_radiobutton_textcolor_selector = 2131361868;
		public static final int remove_textview_color_selector = 2131361869;

		public static final int actionbar_background_color = 2131361792;
		public static final int actionbar_text_color = 2131361793;
		public static final int notice_text_color = 2131361842;

		public static final int downloading_donut_progress_unfinished_color = 2131361814;
		public static final int downloading_donut_progress_finished_color = 2131361813;
		public static final int download_manager_gridview_item_cover_shadow_color = 2131361811;
		public static final int download_manager_gridview_item_pressed_color = 2131361812;
		public static final int manager_remove_text_background_color = 2131361834;
		public static final int myscore_progress_finished_color = 2131361838;
		public static final int myscore_progress_unfinished_color = 2131361839;

		//NoticeFragment
		public static final int notice_fragment_notice_text_color = 2131361840;
		public static final int notice_fragment_notice_text_pressed_color = 2131361841;


		public static final int describe_text_color = 2131361810;

		public static final int rank_description_textcolor = 2131361845;

		public static final int remark1_text_color = 2131361847;
		public static final int remark2_text_color = 2131361848;
		public static final int remark_text_color = 2131361849;

		public static final int listview_item_title_item = 2131361831;
		public static final int listview_item_title = 2131361830;
		public static final int listview_item_child_title = 2131361829;
		public static final int listview_item_underline_color = 2131361832;

		public static final int is_answered_yes_textcolor = 2131361822;
		public static final int is_answered_no_textcolor = 2131361821;
		public static final int is_answer_right_yes_textcolor = 2131361820;
		public static final int is_answer_right_no_textcolor = 2131361819;
		public static final int is_self_rating_yes_textcolor = 2131361824;
		public static final int is_self_rating_no_textcolor = 2131361823;

		public static final int material_btn_color = 2131361835;

		public static final int status_bar_background = 2131361858;

		public static final int explain_topbar_bk = 2131361816;

		public static final int sticky_gridview_header_line_color = 2131361859;
		public static final int sticky_gridview_header_text_color = 2131361860;
		public static final int list_header_little_text_color = 2131361828;

		public static final int self_rating_plan_number = 2131361851;
		public static final int self_rating_plan_number_sel = 2131361853;
		public static final int self_rating_plan_top_divider = 2131361855;
		public static final int self_rating_plan_number_bg = 2131361852;
		public static final int self_rating_plan_number_sel_bg = 2131361854;

		public static final int train_book_section_click_color = 2131361863;
		public static final int train_book_section_unclick_color = 2131361864;

		public static final int primary_statusbar_color = 2131361844;
		public static final int material_palette_blue_accent = 2131361836;
		public static final int material_palette_blue_accent_dark = 2131361837;
		public static final int xl_image_preview_statusbar_color = 2131361867;
		public static final int background_color = 2131361794;

		public static final int imageview_pressed_color = 2131361818;

		public static final int start_activity_bg = 2131361856;
		public static final int start_activity_line_bg = 2131361857;

		public static final int topbar_center_text_color = 2131361862;

		public static final int button_text_color = 2131361807;
		public static final int unbold_textview_color_selector = 2131361870;

	}


	public static final class dimen {
		public static final int activity_vertical_margin = 2131427339;
		public static final int button_textsize = 2131427341;
		public static final int button_padding_top = 2131427340;
		public static final int activity_horizontal_margin = 2131427338;

		public static final int line_height = 2131427385;
		public static final int topbar_height = 2131427438;
		public static final int return_button_padding_left = 2131427413;
		public static final int start_z = 2131427432;
		public static final int end_z = 2131427382;

		public static final int list_item_jilu_textsize = 2131427393;
		public static final int list_item_jilu_margin_top = 2131427392;
		public static final int list_content_marginLeft = 2131427387;
		public static final int list_content_marginTop = 2131427388;
		public static final int list_item_textsize = 2131427394;
		public static final int topbar_center_textsize = 2131427437;
		public static final int topbar_textsize = 2131427439;
		public static final int spinner_item_textsize = 2131427427;

		public static final int list_content_marginBottom = 2131427386;
		public static final int list_first_content_margin = 2131427389;
		public static final int list_second_content_margin = 2131427396;
		public static final int list_header_big_textsize = 2131427390;
		public static final int list_header_little_textsize = 2131427391;
		public static final int list_item_underline_parent_height = 2131427395;

		public static final int spinner_show_item_textsize = 2131427428;
		public static final int content_top_knowledge_point_name_textsize = 2131427349;
		public static final int content_top_text1_textsize = 2131427350;
		public static final int content_margin = 2131427348;
		public static final int content_top_text2_textsize = 2131427351;
		public static final int question_isRight_img_width = 2131427406;
		public static final int question_isRight_img_margin = 2131427405;

		public static final int start_activity_title_textsize = 2131427431;

		public static final int section_item_click_textsize = 2131427418;

		public static final int question_textview_size = 2131427407;
		public static final int question_textview_width = 2131427408;
		public static final int section_item_unclick_textsize = 2131427419;

		public static final int draft_btns_margin = 2131427376;
		public static final int self_rating_sore_hint = 2131427425;
		public static final int self_rating_sore_input = 2131427426;

		public static final int downloaded_cover_width = 2131427358;
		public static final int downloaded_cover_height = 2131427355;
		public static final int user_cover_width = 2131427440;
		public static final int course_list_weak_icon_width = 2131427352;

		public static final int vidio_img_width = 2131427441;

		public static final int downloaded_radiogroup_container_height = 2131427369;
		public static final int downloaded_gridview_hor_spacing = 2131427361;
		public static final int downloaded_gridview_ver_spacing = 2131427364;
		public static final int downloaded_remove_text_paddingtop = 2131427371;
		public static final int downloaded_radiobtn_margin_top = 2131427367;
		public static final int downloaded_radiogroup_marginleft = 2131427370;
		public static final int downloaded_fragment_gridview_paddingleft = 2131427359;
		public static final int downloaded_gridview_cover_name_textsize = 2131427360;
		public static final int downloaded_nofile_textsize = 2131427365;
		public static final int downloaded_remove_textsize = 2131427372;
		public static final int downloaded_radiobtn_textsize = 2131427368;
		public static final int downloaded_gridview_item_cornor_radius = 2131427362;
		public static final int downloaded_radiobtn_cornor_radius = 2131427366;

		public static final int downloaded_gridview_paddingtop = 2131427363;
		public static final int gridview_item_padding_top = 2131427383;

		public static final int download_dialog_cover_width = 2131427354;
		public static final int download_dialog_cover_height = 2131427353;

		public static final int gridview_padding = 2131427384;

		public static final int actionbar_marginleft = 2131427332;

		public static final int actionbar_elevation = 2131427328;

		public static final int self_rating_number_margin_bottom = 2131427421;
		public static final int self_rating_plan_margin_top = 2131427424;
		public static final int self_rating_plan_margin_bottom = 2131427423;
		public static final int self_rating_number_bg_size = 2131427420;
		public static final int self_rating_number_margin_right = 2131427422;

		public static final int drawer_left_personal_text_padding_top = 2131427380;
		public static final int drawer_left_personal_name_textsize = 2131427379;
		public static final int drawer_left_note_textsize = 2131427378;
		public static final int drawer_left_marginLeft = 2131427377;


		public static final int drawer_left_textsize = 2131427381;

		public static final int notice_textsize = 2131427399;
		public static final int notice_title_textsize = 2131427400;

		public static final int circle_progress_inner_score_textsize = 2131427343;
		public static final int circle_progress_inner_score_des_textsize = 2131427342;

		public static final int rank_star_width = 2131427412;
		public static final int rank_star_marginLeft = 2131427411;

		public static final int scoreactivity_start_width = 2131427417;
		public static final int scoreactivity_start_marginleft = 2131427416;

		public static final int scoreactivity_remark_textsize = 2131427415;
		public static final int scoreactivity_describe_textsize = 2131427414;
		public static final int paper_score_activity_rank_margin_left = 2131427403;

		public static final int paper_score_activity_rank1_textsize = 2131427401;
		public static final int paper_score_activity_rank2_textsize = 2131427402;

		public static final int paperactivity_time_textsize = 2131427404;

		public static final int circle_progress_outer_width = 2131427347;
		public static final int circle_progress_outer_stroke_width = 2131427346;
		public static final int circle_progress_inner_width = 2131427345;

		public static final int circle_progress_inner_stroke_width = 2131427344;

		public static final int rank_content_marginLeft = 2131427409;

		public static final int downloaded_cover_select_icon_marginbottom = 2131427356;
		public static final int downloaded_cover_select_icon_marginright = 2131427357;

		public static final int actionbar_home_img_marginleft = 2131427330;
		public static final int actionbar_return_img_padding = 2131427334;
		public static final int actionbar_home_img_padding = 2131427331;
		public static final int actionbar_spinner_marginright = 2131427336;
		public static final int actionbar_height = 2131427329;
		public static final int actionbar_padding = 2131427333;
		public static final int actionbar_section_name_textsize = 2131427335;
		public static final int actionbar_textview_size = 2131427337;


		public static final int loading_textsize = 2131427398;

		public static final int start_activity_gridview_course_name_textsize = 2131427429;

		public static final int downloading_donut_progress_finished_stroke_width = 2131427373;
		public static final int downloading_donut_progress_unfinished_stroke_width = 2131427374;
		public static final int downloading_donut_progress_width = 2131427375;
		public static final int list_select_icon_width = 2131427397;
		public static final int rank_description_textsize = 2131427410;
		public static final int start_activity_gridview_padding = 2131427430;
		public static final int sticky_gridview_header_paddingleft = 2131427433;
		public static final int sticky_gridview_header_paddingtop = 2131427434;
		public static final int sticky_gridview_header_textsize = 2131427435;
		public static final int submit_btn_margin_bottom = 2131427436;
	}


	public static final class drawable {
		public static final int actionbar_background = 2130837504;

		public static final int actionbar_datika = 2130837505;
		public static final int actionbar_gaozhi = 2130837506;

		public static final int actionbar_tijiao = 2130837508;
		public static final int actionbar_time = 2130837509;

		public static final int default190x338 = 2130837529;

		public static final int course_weak_icon = 2130837526;


		public static final int is_answered_no = 2130837564;
		public static final int is_answered_yes = 2130837565;
		public static final int is_answer_right_yes = 2130837563;
		public static final int is_answer_right_no = 2130837562;
		public static final int is_self_rating_yes = 2130837568;
		public static final int is_self_rating_no = 2130837567;

		public static final int spinner_indicator = 2130837609;
		public static final int xl_round_square_gray_selector = 2130837616;
		public static final int xl_round_square_white_selector = 2130837621;
		public static final int return_background = 2130837592;

		public static final int course_bg_0 = 2130837516;
		public static final int course_bg_1 = 2130837517;
		public static final int course_bg_2 = 2130837518;
		public static final int course_bg_3 = 2130837519;
		public static final int course_bg_4 = 2130837520;
		public static final int course_bg_5 = 2130837521;
		public static final int course_bg_6 = 2130837522;
		public static final int course_bg_7 = 2130837523;
		public static final int course_bg_8 = 2130837524;
		public static final int course_bg_9 = 2130837525;

		public static final int loading_0 = 2130837569;
		public static final int loading_1 = 2130837570;
		public static final int loading_2 = 2130837571;
		public static final int loading_3 = 2130837572;
		public static final int loading_4 = 2130837573;

		public static final int is_select_icon = 2130837566;
		public static final int download_cover_default = 2130837532;
		public static final int cover_select = 2130837527;
		public static final int cover_unselect = 2130837528;

		public static final int download_loading_icon = 2130837535;
		public static final int download_pause_icon = 2130837536;
		public static final int download_waiting_icon = 2130837537;

		public static final int draft_btn_back_selector = 2130837538;
		public static final int draft_btn_resume_icon = 2130837549;
		public static final int draft_btn_resume_selector = 2130837551;
		public static final int draft_btn_delete_icon = 2130837542;
		public static final int draft_btn_hide_icon = 2130837544;
		public static final int draft_btn_recall_icon = 2130837547;
		public static final int draft_btn_hide_selector = 2130837545;
		public static final int draft_btn_clean_selector = 2130837540;

		public static final int download_btn_normal = 2130837531;
		public static final int download_btn_click = 2130837530;

		public static final int manager_radiobutton_left_selector = 2130837575;
		public static final int manager_radiobutton_right_selector = 2130837576;

		public static final int draft_notice = 2130837553;
		public static final int notice_fragment_btn_selector = 2130837580;
		public static final int download_gridview_item_selector = 2130837533;
		public static final int self_number_text_color = 2130837596;

		public static final int draft_btn_clean_selector_btn = 2130837541;
		public static final int draft_btn_hide_selector_btn = 2130837546;
		public static final int draft_btn_resume_selector_btn = 2130837552;
		public static final int draft_btn_back_selector_btn = 2130837539;

		public static final int rank_0 = 2130837588;
		public static final int rank_1 = 2130837589;

		public static final int question_detail_back_selector = 2130837587;

		public static final int indicator_dot_white = 2130837560;
		public static final int indicator_dot_grey = 2130837559;

		public static final int ripple = 2130837595;
		public static final int retry_border = 2130837591;

		public static final int shadow = 2130837608;

		public static final int self_rating_plan_btn_shape_nor = 2130837602;
		public static final int self_rating_plan_btn_selector = 2130837601;
		public static final int self_rating_plan_btn_shape_sel = 2130837603;

		public static final int self_rating_plan_clear_shape_nor = 2130837604;
		public static final int self_rating_plan_clear_shape_sel = 2130837605;
		public static final int self_rating_plan_clear_shape_selector = 2130837606;

		public static final int self_rating_plan_score_shape = 2130837607;

		public static final int self_rating_number_shape_nor = 2130837599;
		public static final int self_rating_number_shape_sel = 2130837600;
		public static final int self_rating_number_selector = 2130837598;

		public static final int xl_round_square_white = 2130837620;
		public static final int xl_round_square_transparent_gray = 2130837618;
		public static final int xl_round_square_transparent_white = 2130837619;

		public static final int xl_round_square_transparent_deep_gray = 2130837617;

		public static final int return_btn_selector = 2130837594;

		public static final int primary_course_bg_0 = 2130837584;
		public static final int primary_course_bg_1 = 2130837585;
		public static final int primary_course_bg_2 = 2130837586;

		public static final int train_sect_list_item_selector = 2130837612;

		public static final int actionbar_list_icon = 2130837507;

		public static final int float_btn_bk_pressed = 2130837555;
		public static final int float_btn_bk = 2130837554;
		public static final int float_btn_selector = 2130837556;
		public static final int float_btn_selector_item = 2130837557;

		public static final int loading_5 = 2130837574;

		public static final int weak_select_bk = 2130837614;
		public static final int weak_unselect_bk = 2130837615;

		public static final int personal_btn_shape = 2130837583;

		public static final int info_content_bk = 2130837561;
		public static final int material_unbound_selector = 2130837578;
		public static final int material_selector = 2130837577;

		public static final int bg_default = 2130837512;
		public static final int bg_decoding = 2130837511;

		public static final int movie_icon = 2130837579;
		public static final int btn_external_close = 2130837515;

		public static final int download_gridview_item_selector_other = 2130837534;


		public static final int btn_download_selector = 2130837514;
		public static final int ic_launcher = 2130837558;

		public static final int notification_icon = 2130837582;
		public static final int notification_big_icon = 2130837581;

		public static final int animation_loading = 2130837510;
		public static final int bg_fail = 2130837513;
		public static final int draft_btn_delete_icon_press = 2130837543;
		public static final int draft_btn_recall_icon_press = 2130837548;
		public static final int draft_btn_resume_icon_press = 2130837550;
		public static final int remove_textview_drawable = 2130837590;
		public static final int return_background_pressed = 2130837593;
		public static final int self_rating_item_phone = 2130837597;
		public static final int train_handin_btn = 2130837610;
		public static final int train_list_selector_null = 2130837611;
		public static final int video_btn_bk = 2130837613;
	}


	public static final class id {

		public static final int cubein = 2131689473;
		public static final int accordion = 2131689472;
		public static final int fliphorizontal = 2131689475;
		public static final int flipvertical = 2131689476;
		public static final int rotateup = 2131689478;
		public static final int rotatedown = 2131689477;
		public static final int stack = 2131689479;
		public static final int tablet = 2131689481;
		public static final int zoomin = 2131689482;
		public static final int zoomout = 2131689483;
		public static final int drawer_layout = 2131689505;
		public static final int viewpager = 2131689498;
		public static final int content_framelayout = 2131689506;
		public static final int itemImage = 2131689615;
		public static final int content_frame = 2131689512;
		public static final int progressbar_container = 2131689513;

		public static final int content_relative = 2131689511;
		public static final int tryagain_container = 2131689514;
		public static final int content = 2131689523;
		public static final int content_all = 2131689522;
		public static final int content_top = 2131689524;
		public static final int count_content = 2131689525;
		public static final int content_top_text1 = 2131689526;
		public static final int content_top_text2 = 2131689527;
		public static final int line = 2131689529;
		public static final int time_textview = 2131689528;

		public static final int topbar = 2131689495;
		public static final int topbar_line = 2131689605;
		public static final int return_img = 2131689496;
		public static final int tijiao_img = 2131689521;
		public static final int datika_img = 2131689518;
		public static final int gaozhi_img = 2131689519;

		public static final int paper_topbar = 2131689517;
		public static final int paper_content = 2131689516;

		public static final int submit = 2131689545;
		public static final int gridview = 2131689546;
		public static final int confirm = 2131689539;
		public static final int describe = 2131689552;
		public static final int next = 2131689550;
		public static final int rank_content = 2131689553;
		public static final int imgStar_0 = 2131689554;
		public static final int imgStar_1 = 2131689555;
		public static final int imgStar_2 = 2131689556;
		public static final int imgStar_3 = 2131689557;
		public static final int imgStar_4 = 2131689558;

		public static final int confirm_no_next = 2131689551;
		public static final int float_btn = 2131689569;

		public static final int train_topbar = 2131689561;
		public static final int train_drawerlayout_container = 2131689563;
		public static final int train_article_container = 2131689564;
		public static final int score_text = 2131689542;
		public static final int my_lib = 2131689560;
		public static final int sticky_listview = 2131689565;
		public static final int notice = 2131689611;
		public static final int no_file_container = 2131689596;
		public static final int select_all = 2131689486;
		public static final int not_select_all = 2131689487;

		public static final int edit = 2131689490;
		public static final int txvTaskName = 2131689591;
		public static final int btnStatus = 2131689594;
		public static final int loading_content = 2131689566;
		public static final int retry_content = 2131689567;

		public static final int train_sect_container = 2131689570;
		public static final int train_sect_list_container = 2131689571;
		public static final int video_bg = 2131689572;
		public static final int lsvTaskCollector = 2131689606;
		public static final int weak_icon = 2131689597;


		public static final int bop_bar_center = 2131689602;
		public static final int bop_bar_right = 2131689603;
		public static final int bop_bar_left = 2131689604;
		public static final int action_settings = 2131689680;

		public static final int btnForceUpdate = 2131689582;
		public static final int btnEventListener = 2131689583;
		public static final int btnStringRequs = 2131689581;
		public static final int btnJsonArray = 2131689580;
		public static final int btnJsonObject = 2131689579;
		public static final int network_image_view = 2131689628;
		public static final int btnImageLoaderHttp = 2131689630;
		public static final int btnImageLoaderAssets = 2131689631;
		public static final int btnImageLoaderSdcard = 2131689632;
		public static final int btnGridView = 2131689633;
		public static final int tableRow1 = 2131689652;
		public static final int underline0 = 2131689638;
		public static final int underline1 = 2131689639;
		public static final int btnLoadSingleImage = 2131689629;
		public static final int loading_sect = 2131689576;
		public static final int retry_sect = 2131689578;
		public static final int loading_img = 2131689645;
		public static final int notice_text = 2131689646;
		public static final int notice_title = 2131689647;

		public static final int number_one = 2131689653;
		public static final int number_four = 2131689656;
		public static final int number_three = 2131689655;
		public static final int tableRow2 = 2131689657;
		public static final int number_two = 2131689654;


		public static final int number_five = 2131689658;
		public static final int number_six = 2131689659;
		public static final int tableRow3 = 2131689662;
		public static final int number_seven = 2131689660;

		public static final int number_nine = 2131689663;
		public static final int number_eight = 2131689661;
		public static final int tableRow4 = 2131689667;
		public static final int number_zero = 2131689664;
		public static final int number_dot = 2131689665;
		public static final int number_clear = 2131689666;

		public static final int star_content = 2131689677;

		public static final int my_score = 2131689541;

		public static final int outer_progress = 2131689540;

		public static final int question_textview = 2131689625;

		public static final int file_name = 2131689621;
		public static final int cover_container = 2131689619;
		public static final int progressbar = 2131689623;
		public static final int status_icon = 2131689624;

		public static final int remove = 2131689493;

		public static final int cover_img_selector = 2131689620;
		public static final int cover_img_copy = 2131689622;


		public static final int is_select_icon = 2131689635;

		public static final int top_bar = 2131689601;


		public static final int select_icon = 2131689599;

		public static final int train_sect_name = 2131689675;

		public static final int rank_description = 2131689676;


		public static final int text = 2131689671;

		public static final int header_text = 2131689643;

		public static final int download_btn_copy = 2131689509;


		public static final int download_btn = 2131689508;

		public static final int self_rating_score = 2131689651;

		public static final int self_rating_cancel = 2131689669;
		public static final int self_rating_done = 2131689668;

		public static final int train_title_text = 2131689674;

		public static final int train_handin_btn = 2131689673;


		public static final int remark = 2131689559;
		public static final int line1 = 2131689642;

		public static final int popup_webview = 2131689648;

		public static final int question_detail_back = 2131689649;
		public static final int question_webview = 2131689650;

		public static final int self_rating_score_hint = 2131689670;

		public static final int topbar_title = 2131689497;

		public static final int grvDemonstration = 2131689616;


		public static final int imagePreview_buttonContainer = 2131689502;
		public static final int imagePreview_viewPager = 2131689499;
		public static final int imagePreview_indicator = 2131689500;
		public static final int imagePreview_menu = 2131689501;
		public static final int imagePreview_cancel = 2131689504;
		public static final int imagePreview_SaveImage = 2131689503;
		public static final int imagePreview_progressBar = 2131689610;


		public static final int course_bg = 2131689626;
		public static final int grade = 2131689588;

		public static final int action_bar = 2131689484;
		public static final int action_spinner = 2131689507;
		public static final int action_textview = 2131689510;
		public static final int book_question_webView = 2131689678;
		public static final int btnAddTask = 2131689607;
		public static final int btnAddView = 2131689617;
		public static final int btnRemoveView = 2131689618;
		public static final int cancel = 2131689489;
		public static final int confirm_content = 2131689548;
		public static final int confirm_linear = 2131689549;
		public static final int content_layout = 2131689608;
		public static final int course_name = 2131689598;
		public static final int cover_img = 2131689584;
		public static final int cubeout = 2131689474;
		public static final int draft_btn_back = 2131689537;
		public static final int draft_btn_clean = 2131689536;
		public static final int draft_btn_resume = 2131689538;
		public static final int draft_btns_container = 2131689535;
		public static final int draft_container = 2131689533;
		public static final int draft_view = 2131689534;
		public static final int float_btn_content = 2131689568;
		public static final int gridview_primary = 2131689679;
		public static final int home_img = 2131689485;
		public static final int imagePreview_image = 2131689609;
		public static final int image_view = 2131689627;
		public static final int imvCover = 2131689612;
		public static final int indicator = 2131689672;
		public static final int itemLayout = 2131689614;
		public static final int knowledge_point_name = 2131689520;
		public static final int listView = 2131689600;
		public static final int loading_container = 2131689595;
		public static final int name = 2131689585;
		public static final int publish_info = 2131689587;
		public static final int publish_name = 2131689586;
		public static final int radio_group = 2131689492;
		public static final int radio_group_container = 2131689491;
		public static final int rank1 = 2131689543;
		public static final int rank2 = 2131689544;
		public static final int root = 2131689515;
		public static final int row_jilu = 2131689637;
		public static final int row_title = 2131689636;
		public static final int section_name = 2131689562;
		public static final int size = 2131689590;
		public static final int standard = 2131689480;
		public static final int sticky_gridview = 2131689547;
		public static final int title = 2131689488;
		public static final int train_sect_list = 2131689574;
		public static final int train_sect_loading_container = 2131689575;
		public static final int train_sect_retry_container = 2131689577;
		public static final int train_webview = 2131689644;
		public static final int train_webview_loading_container = 2131689530;
		public static final int train_webview_retry_btn = 2131689532;
		public static final int train_webview_retry_container = 2131689531;
		public static final int txvAuthor = 2131689641;
		public static final int txvDownloadedSize = 2131689592;
		public static final int txvFileSize = 2131689593;
		public static final int txvName = 2131689613;
		public static final int underline2 = 2131689640;
		public static final int update_time = 2131689589;
		public static final int video_btn = 2131689573;
		public static final int vidio_img = 2131689634;
		public static final int viewPager = 2131689494;

	}


	public static final class integer {

		public static final int downloaded_fragment_gridview_columns = 2131492865;
		public static final int train_activity_gridview_columns = 2131492873;
		public static final int start_activity_gridview_columns = 2131492872;
		public static final int gridview_columns = 2131492866;
		public static final int download_manager_textview_lines = 2131492864;
		public static final int gridview_item_cover_height = 2131492867;
		public static final int gridview_item_cover_radius = 2131492868;
		public static final int gridview_item_cover_width = 2131492869;
		public static final int section_item_click_textsize = 2131492870;
		public static final int section_item_unclick_textsize = 2131492871;
		public static final int train_section_item_click_textsize = 2131492874;
		public static final int train_section_item_unclick_textsize = 2131492875;
	}


	public static final class layout {
		//activity的layout
		public static final int activity_main = 2130903043;
		public static final int activity_start = 2130903049;

		public static final int activity_download_manager_layout = 2130903040;

		public static final int download_dialog_layout = 2130903053;

		public static final int activity_train = 2130903050;

		public static final int gridview_acty = 2130903065;

		public static final int default_indicator = 2130903052;
		public static final int loading_layout = 2130903075;
		public static final int retry_layout = 2130903079;

		//	fragment的layout
		public static final int downloaded_fragment_layout = 2130903055;
		public static final int downloading_fragment_layout = 2130903056;

		//ListView item
		public static final int download_task_item = 2130903054;
		public static final int spinner_item_layout = 2130903083;
		public static final int list_item = 2130903073;
		public static final int list_header_layout = 2130903072;

		//gridItem
		public static final int gridview_item_downloaded_fragment = 2130903066;
		public static final int gridview_item_downloading_fragment = 2130903067;
		public static final int gridview_item_start_activity = 2130903069;

		public static final int index_row = 2130903071;
		public static final int train_actionbar = 2130903088;

		public static final int file_downloader = 2130903060;

		public static final int gridview_item_layout = 2130903068;

		public static final int common_http_request = 2130903051;
		public static final int image_request = 2130903070;

		public static final int fragment_image_preview = 2130903062;
		public static final int activity_image_preview = 2130903042;
		public static final int fragment_dialog_external = 2130903061;

		public static final int popup_webview = 2130903077;

		public static final int sticky_gridview_header_layout = 2130903085;

		public static final int question_detail = 2130903078;


		public static final int drawer_left_list_item = 2130903058;
		public static final int spinner_checked_text = 2130903082;

		public static final int draft_popup_window_layout = 2130903057;
		public static final int notice_fragment_layout = 2130903076;
		public static final int activity_score_layout = 2130903048;
		public static final int grid_item = 2130903063;
		public static final int activity_paper_score_layout = 2130903045;

		public static final int activity_questionstatistic_layout = 2130903047;

		public static final int listview_item_train_activity_layout = 2130903074;

		public static final int activity_pingfen = 2130903046;

		public static final int grid_view_item = 2130903064;

		public static final int activity_explain = 2130903041;
		public static final int activity_paper = 2130903044;
		public static final int explain_fragment_layout = 2130903059;
		public static final int self_rating_plan = 2130903080;
		public static final int self_rating_plan_phone = 2130903081;
		public static final int statistic_layout = 2130903084;
		public static final int sticky_listview_header_train_activity_layout = 2130903086;
		public static final int sticky_listview_item_train_activity_layout = 2130903087;
		public static final int train_sect_list_item = 2130903089;
		public static final int viewpager_item_layout = 2130903090;
		public static final int widget_layout = 2130903091;

	}


	public static final class menu {
		public static final int main = 2131623936;
	}


	public static final class string {
		public static final int about = 2131558400;
		public static final int action_53answer = 2131558401;
		public static final int action_settings = 2131558402;
		public static final int actionbar_datika = 2131558403;
		public static final int actionbar_gaozhi = 2131558404;
		public static final int actionbar_sectionname = 2131558405;
		public static final int actionbar_text = 2131558406;
		public static final int app_name = 2131558407;
		public static final int cancel = 2131558408;
		public static final int checkScore = 2131558409;
		public static final int describe_text = 2131558410;
		public static final int download = 2131558411;
		public static final int download_btn_click_toast_text = 2131558412;
		public static final int download_manager_cancel = 2131558413;
		public static final int download_manager_edit = 2131558414;
		public static final int download_manager_not_select_all = 2131558415;
		public static final int download_manager_radiobotton_loaded = 2131558416;
		public static final int download_manager_radiobotton_loading = 2131558417;
		public static final int download_manager_remove_text = 2131558418;
		public static final int download_manager_select_all = 2131558419;
		public static final int download_manager_title = 2131558420;
		public static final int download_save_path = 2131558421;
		public static final int downloaded_manager_nofile_text = 2131558422;
		public static final int downloading_manager_nofile_text = 2131558423;
		public static final int drawer_left_note_text = 2131558424;
		public static final int explain_topbar_left_text = 2131558425;
		public static final int explain_topbar_title = 2131558426;
		public static final int hello_world = 2131558427;
		public static final int loading_text = 2131558428;
		public static final int max_score = 2131558429;
		public static final int next_text = 2131558430;
		public static final int nonet_dialog_cancel_text = 2131558431;
		public static final int nonet_dialog_confirm_text = 2131558432;
		public static final int nonet_dialog_fail = 2131558433;
		public static final int nonet_dialog_notice_text = 2131558434;
		public static final int nonet_dialog_title_text = 2131558435;
		public static final int notice_fragment_notice_text = 2131558436;
		public static final int notice_fragment_notice_title_text = 2131558437;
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
		public static final int paper_score_activity_score_des = 2131558450;
		public static final int paper_score_activity_title = 2131558451;
		public static final int permission_storage = 2131558452;
		public static final int pingfen_topbar_title = 2131558453;
		public static final int progressDialog_title = 2131558454;
		public static final int question_button_explain_text = 2131558455;
		public static final int question_statistic_topbar_title = 2131558456;
		public static final int rank_description = 2131558457;
		public static final int remove_files_progress_title = 2131558458;
		public static final int retry_btn_notice_text = 2131558459;
		public static final int retry_btn_text = 2131558460;
		public static final int retry_notice_title = 2131558461;
		public static final int score = 2131558462;
		public static final int self_rating_cancle = 2131558463;
		public static final int self_rating_done = 2131558464;
		public static final int sound_loading = 2131558465;
		public static final int sound_loading_error = 2131558466;
		public static final int sound_loading_timeout_error = 2131558467;
		public static final int spinner_text_0 = 2131558468;
		public static final int spinner_text_1 = 2131558469;
		public static final int spinner_text_2 = 2131558470;
		public static final int start_activity_my_lib_text = 2131558471;
		public static final int start_activity_title_text = 2131558472;
		public static final int submit = 2131558473;
		public static final int submit_dialog_notice_text = 2131558474;
		public static final int try_again = 2131558475;
		public static final int txt_analysis = 2131558476;
		public static final int user_material = 2131558477;
		public static final int video_play_progress_message = 2131558478;
		public static final int video_play_progress_title = 2131558479;
		public static final int ziping_dialog_quanlian_notice_text = 2131558480;
		public static final int ziping_dialog_shijuan_notice_text = 2131558481;
	}


	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
		public static final int PopupDialogAnimation = 2131230722;
		public static final int action_bar_text_style = 2131230723;
		public static final int action_bar_text_unbold_style = 2131230724;
		public static final int bottom_button_style = 2131230725;
		public static final int download_dialog_text_style = 2131230726;
		public static final int drawer_left_list_style = 2131230727;
		public static final int fade = 2131230728;
		public static final int font_center_white = 2131230729;
		public static final int manager_radiobutton_style = 2131230730;
		public static final int notice_text_style = 2131230731;
		public static final int notice_title_text_style = 2131230732;
		public static final int return_button_style = 2131230733;
		public static final int selfNumber = 2131230734;
		public static final int train_sect_list_style = 2131230735;
	}


	public static final class styleable {
		public static final int ArcProgress_arc_angle = 1;
		public static final int ArcProgress_arc_bottom_text = 11;
		public static final int ArcProgress_arc_bottom_text_size = 12;
		public static final int ArcProgress_arc_finished_color = 5;
		public static final int ArcProgress_arc_max = 3;
		public static final int ArcProgress_arc_progress = 0;
		public static final int ArcProgress_arc_stroke_width = 2;
		public static final int ArcProgress_arc_suffix_text = 8;
		public static final int ArcProgress_arc_suffix_text_padding = 10;
		public static final int ArcProgress_arc_suffix_text_size = 9;
		public static final int ArcProgress_arc_text_color = 7;
		public static final int ArcProgress_arc_text_size = 6;
		public static final int ArcProgress_arc_unfinished_color = 4;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int CircleProgress_circle_finished_color = 3;
		public static final int CircleProgress_circle_max = 1;
		public static final int CircleProgress_circle_prefix_text = 6;
		public static final int CircleProgress_circle_progress = 0;
		public static final int CircleProgress_circle_suffix_text = 7;
		public static final int CircleProgress_circle_text_color = 5;
		public static final int CircleProgress_circle_text_size = 4;
		public static final int CircleProgress_circle_unfinished_color = 2;
		public static final int DonutProgress_donut_background_color = 11;
		public static final int DonutProgress_donut_circle_starting_degree = 15;
		public static final int DonutProgress_donut_finished_color = 3;
		public static final int DonutProgress_donut_finished_stroke_width = 4;
		public static final int DonutProgress_donut_inner_bottom_text = 12;
		public static final int DonutProgress_donut_inner_bottom_text_color = 14;
		public static final int DonutProgress_donut_inner_bottom_text_size = 13;
		public static final int DonutProgress_donut_max = 1;
		public static final int DonutProgress_donut_prefix_text = 8;
		public static final int DonutProgress_donut_progress = 0;
		public static final int DonutProgress_donut_suffix_text = 9;
		public static final int DonutProgress_donut_text = 10;
		public static final int DonutProgress_donut_text_color = 7;
		public static final int DonutProgress_donut_text_size = 6;
		public static final int DonutProgress_donut_unfinished_color = 2;
		public static final int DonutProgress_donut_unfinished_stroke_width = 5;
		public static final int JazzyViewPager_fadeEnabled = 1;
		public static final int JazzyViewPager_outlineColor = 3;
		public static final int JazzyViewPager_outlineEnabled = 2;
		public static final int JazzyViewPager_style = 0;
		public static final int StickyListHeadersListView_android_cacheColorHint = 13;
		public static final int StickyListHeadersListView_android_choiceMode = 16;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_divider = 14;
		public static final int StickyListHeadersListView_android_dividerHeight = 15;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_overScrollMode = 18;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_scrollingCache = 11;
		public static final int StickyListHeadersListView_android_transcriptMode = 12;
		public static final int StickyListHeadersListView_hasStickyHeaders = 21;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;
		public static final int Themes_arcProgressStyle = 2;
		public static final int Themes_circleProgressStyle = 0;
		public static final int Themes_donutProgressStyle = 1;
		public static final int[] ArcProgress = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
				2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980};
		public static final int[] CircleImageView = {2130771981, 2130771982};
		public static final int[] CircleProgress = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987,
				2130771988, 2130771989, 2130771990};
		public static final int[] DonutProgress = {2130771991, 2130771992, 2130771993, 2130771994, 2130771995,
				2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
				2130772004, 2130772005, 2130772006};
		public static final int[] JazzyViewPager = {2130772007, 2130772008, 2130772009, 2130772010};
		public static final int[] StickyListHeadersListView = {16842879, 16842965, 16842966, 16842967, 16842968,
				16842969, 16842974, 16842976, 16842987, 16843003, 16843004, 16843006, 16843008, 16843009, 16843049,
				16843050, 16843051, 16843302, 16843457, 16843573, 16843685, 2130772011, 2130772012};
		public static final int[] Themes = {2130772013, 2130772014, 2130772015};
	}


	public static final class transition {
		public static final int shared_element_transition = 2131099648;
		public static final int slide_right = 2131099649;
	}


	public static final class xml {
		public static final int widget_provider = 2131165184;
	}
}
