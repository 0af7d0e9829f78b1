/*
 * Holds int constants read as drawable.name, each in the 0x7f08xxxx range, with values rising down
 * the list so no two fields share one. Being static final ints set to constants, they are constant
 * expressions that Java copies into the code that reads them, so a changed value reaches other
 * classes only when they are rebuilt. Three fields are written in decimal but fall in the same
 * range as their hex neighbours.
 */
package es.dmoral.toasty;

/**
 * Final with no declared constructor, so it cannot be subclassed, while the default public
 * constructor still exists even though every field is static.
 */
public final class drawable {

	/**
	 * The values start at 0x7f080007 and rise with each field, though not always by one, e.g.
	 * 0x7f08000a is followed by 0x7f08000c.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

	public final static int abc_action_bar_item_background_material = 0x7f080008;

	public final static int abc_btn_borderless_material = 0x7f080009;

	public final static int abc_btn_check_material = 0x7f08000a;

	public final static int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

	public final static int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

	public final static int abc_btn_colored_material = 0x7f08000e;

	public final static int abc_btn_default_mtrl_shape = 0x7f08000f;

	public final static int abc_btn_radio_material = 0x7f080010;

	public final static int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

	public final static int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

	public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

	public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

	public final static int abc_cab_background_internal_bg = 0x7f080016;

	public final static int abc_cab_background_top_material = 0x7f080017;

	public final static int abc_cab_background_top_mtrl_alpha = 0x7f080018;

	public final static int abc_control_background_material = 0x7f080019;

	public final static int abc_dialog_material_background = 0x7f08001a;

	public final static int abc_edit_text_material = 0x7f08001b;

	public final static int abc_ic_ab_back_material = 0x7f08001c;

	public final static int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

	public final static int abc_ic_clear_material = 0x7f08001e;

	public final static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

	public final static int abc_ic_go_search_api_material = 0x7f080020;

	public final static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

	public final static int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

	public final static int abc_ic_menu_overflow_material = 0x7f080023;

	public final static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

	public final static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

	public final static int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

	public final static int abc_ic_search_api_material = 0x7f080027;

	public final static int abc_ic_star_black_16dp = 0x7f080028;

	public final static int abc_ic_star_black_36dp = 0x7f080029;

	public final static int abc_ic_star_black_48dp = 0x7f08002a;

	public final static int abc_ic_star_half_black_16dp = 0x7f08002b;

	public final static int abc_ic_star_half_black_36dp = 0x7f08002c;

	public final static int abc_ic_star_half_black_48dp = 0x7f08002d;

	public final static int abc_ic_voice_search_api_material = 0x7f08002e;

	public final static int abc_item_background_holo_dark = 0x7f08002f;

	public final static int abc_item_background_holo_light = 0x7f080030;

	public final static int abc_list_divider_material = 0x7f080031;

	public final static int abc_list_divider_mtrl_alpha = 0x7f080032;

	public final static int abc_list_focused_holo = 0x7f080033;

	public final static int abc_list_longpressed_holo = 0x7f080034;

	public final static int abc_list_pressed_holo_dark = 0x7f080035;

	public final static int abc_list_pressed_holo_light = 0x7f080036;

	public final static int abc_list_selector_background_transition_holo_dark = 0x7f080037;

	public final static int abc_list_selector_background_transition_holo_light = 0x7f080038;

	public final static int abc_list_selector_disabled_holo_dark = 0x7f080039;

	public final static int abc_list_selector_disabled_holo_light = 0x7f08003a;

	public final static int abc_list_selector_holo_dark = 0x7f08003b;

	public final static int abc_list_selector_holo_light = 0x7f08003c;

	public final static int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

	public final static int abc_popup_background_mtrl_mult = 0x7f08003e;

	public final static int abc_ratingbar_indicator_material = 0x7f08003f;

	public final static int abc_ratingbar_material = 0x7f080040;

	public final static int abc_ratingbar_small_material = 0x7f080041;

	public final static int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

	public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

	public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

	public final static int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

	public final static int abc_scrubber_track_mtrl_alpha = 0x7f080046;

	public final static int abc_seekbar_thumb_material = 0x7f080047;

	public final static int abc_seekbar_tick_mark_material = 0x7f080048;

	public final static int abc_seekbar_track_material = 0x7f080049;

	public final static int abc_spinner_mtrl_am_alpha = 0x7f08004a;

	public final static int abc_spinner_textfield_background_material = 0x7f08004b;

	public final static int abc_switch_thumb_material = 0x7f08004c;

	public final static int abc_switch_track_mtrl_alpha = 0x7f08004d;

	public final static int abc_tab_indicator_material = 0x7f08004e;

	public final static int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

	public final static int abc_text_cursor_material = 0x7f080050;

	public final static int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

	public final static int abc_text_select_handle_left_mtrl_light = 0x7f080052;

	public final static int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

	public final static int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

	public final static int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

	public final static int abc_text_select_handle_right_mtrl_light = 0x7f080056;

	public final static int abc_textfield_activated_mtrl_alpha = 0x7f080057;

	public final static int abc_textfield_default_mtrl_alpha = 0x7f080058;

	public final static int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

	public final static int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

	public final static int abc_textfield_search_material = 0x7f08005b;

	/**
	 * 0x7f08005c ends the abc_ run; the next field jumps to 0x7f0800a9.
	 */
	public final static int abc_vector_test = 0x7f08005c;

	/**
	 * 2131230889 is 0x7f080000 (2131230720) plus 169, i.e. 0x7f0800a9, so it keeps the rising
	 * order after abc_vector_test.
	 */
	public static final int ic_check_white_24dp =
	2131230889;
	/**
	 * 2131230890 is one above ic_check_white_24dp, i.e. 0x7f0800aa, still below
	 * ic_error_outline_white_24dp at 0x7f0800b4.
	 */
	public static final int ic_clear_white_24dp =
	2131230890;
	public final static int ic_error_outline_white_24dp = 0x7f0800b4;

	public final static int ic_info_outline_white_24dp = 0x7f0800bc;

	/**
	 * The notification_ and notify_ fields take values from 0x7f0800fb up to 0x7f080107 in name
	 * order.
	 */
	public final static int notification_action_background = 0x7f0800fb;

	public final static int notification_bg = 0x7f0800fc;

	public final static int notification_bg_low = 0x7f0800fd;

	public final static int notification_bg_low_normal = 0x7f0800fe;

	public final static int notification_bg_low_pressed = 0x7f0800ff;

	public final static int notification_bg_normal = 0x7f080100;

	public final static int notification_bg_normal_pressed = 0x7f080101;

	public final static int notification_icon_background = 0x7f080103;

	public final static int notification_template_icon_bg = 0x7f080104;

	public final static int notification_template_icon_low_bg = 0x7f080105;

	public final static int notification_tile_bg = 0x7f080106;

	public final static int notify_panel_notification_icon_bg = 0x7f080107;

	/**
	 * 2131231001 minus 2131230720 is 281, or 0x119, so this is 0x7f080119, one below
	 * tooltip_frame_dark.
	 */
	public static final int toast_frame =
	2131231001;
	public final static int tooltip_frame_dark = 0x7f08011a;

	/**
	 * 0x7f08011b is the highest value in the class.
	 */
	public final static int tooltip_frame_light = 0x7f08011b;

}
