/*
 * Holds int constants read as id.name, each in the 0x7f0axxxx range, with values rising down the
 * list so no two fields share one. Being static final ints set to constants, they are constant
 * expressions that Java copies into the code that reads them, so a changed value reaches other
 * classes only when they are rebuilt. The three toast_ fields hold consecutive values, two of them
 * written in decimal.
 */
package es.dmoral.toasty;

/**
 * Final with only static fields, so it cannot be subclassed and needs no instance; the default
 * public constructor still exists.
 */
public final class id {

	/**
	 * The values start at 0x7f0a0028 and rise with each field, not always by one.
	 */
	public final static int action_bar = 0x7f0a0028;

	public final static int action_bar_activity_content = 0x7f0a0029;

	public final static int action_bar_container = 0x7f0a002a;

	public final static int action_bar_root = 0x7f0a002b;

	public final static int action_bar_spinner = 0x7f0a002c;

	public final static int action_bar_subtitle = 0x7f0a002d;

	public final static int action_bar_title = 0x7f0a002e;

	public final static int action_container = 0x7f0a002f;

	public final static int action_context_bar = 0x7f0a0030;

	public final static int action_divider = 0x7f0a0031;

	public final static int action_image = 0x7f0a0033;

	public final static int action_menu_divider = 0x7f0a0034;

	public final static int action_menu_presenter = 0x7f0a0035;

	public final static int action_mode_bar = 0x7f0a0036;

	public final static int action_mode_bar_stub = 0x7f0a0037;

	public final static int action_mode_close_button = 0x7f0a0038;

	public final static int action_text = 0x7f0a0040;

	public final static int actions = 0x7f0a0041;

	public final static int activity_chooser_view_content = 0x7f0a004d;

	public final static int add = 0x7f0a0073;

	public final static int alertTitle = 0x7f0a007d;

	public final static int async = 0x7f0a0086;

	public final static int blocking = 0x7f0a008b;

	public final static int bottom = 0x7f0a008c;

	public final static int buttonPanel = 0x7f0a0099;

	public final static int checkbox = 0x7f0a00a1;

	public final static int chronometer = 0x7f0a00a4;

	public final static int content = 0x7f0a00bd;

	public final static int contentPanel = 0x7f0a00be;

	public final static int custom = 0x7f0a00c1;

	public final static int customPanel = 0x7f0a00c2;

	public final static int decor_content_parent = 0x7f0a00c4;

	public final static int default_activity_button = 0x7f0a00c5;

	public final static int edit_query = 0x7f0a00d1;

	public final static int end = 0x7f0a00d5;

	public final static int expand_activities_button = 0x7f0a00e5;

	public final static int expanded_menu = 0x7f0a00e6;

	public final static int forever = 0x7f0a00ec;

	public final static int group_divider = 0x7f0a00ef;

	public final static int home = 0x7f0a00f1;

	public final static int icon = 0x7f0a00f3;

	public final static int icon_group = 0x7f0a00f4;

	public final static int image = 0x7f0a00f7;

	public final static int info = 0x7f0a00f8;

	public final static int italic = 0x7f0a00fb;

	public final static int left = 0x7f0a0106;

	public final static int line1 = 0x7f0a0108;

	public final static int line3 = 0x7f0a0109;

	public final static int listMode = 0x7f0a010a;

	public final static int list_item = 0x7f0a010f;

	public final static int message = 0x7f0a0126;

	public final static int multiply = 0x7f0a012b;

	public final static int none = 0x7f0a0141;

	public final static int normal = 0x7f0a0142;

	public final static int notification_background = 0x7f0a0143;

	public final static int notification_main_column = 0x7f0a0144;

	public final static int notification_main_column_container = 0x7f0a0145;

	public final static int parentPanel = 0x7f0a014e;

	public final static int progress_circular = 0x7f0a0157;

	public final static int progress_horizontal = 0x7f0a0158;

	public final static int radio = 0x7f0a0159;

	public final static int right = 0x7f0a015d;

	public final static int right_icon = 0x7f0a015e;

	public final static int right_side = 0x7f0a015f;

	public final static int screen = 0x7f0a017e;

	public final static int scrollIndicatorDown = 0x7f0a0180;

	public final static int scrollIndicatorUp = 0x7f0a0181;

	public final static int scrollView = 0x7f0a0182;

	public final static int search_badge = 0x7f0a0184;

	public final static int search_bar = 0x7f0a0185;

	public final static int search_button = 0x7f0a0186;

	public final static int search_close_btn = 0x7f0a0187;

	public final static int search_edit_frame = 0x7f0a0188;

	public final static int search_go_btn = 0x7f0a0189;

	public final static int search_mag_icon = 0x7f0a018a;

	public final static int search_plate = 0x7f0a018b;

	public final static int search_src_text = 0x7f0a018c;

	public final static int search_voice_btn = 0x7f0a018d;

	public final static int select_dialog_listview = 0x7f0a018e;

	public final static int shortcut = 0x7f0a0192;

	public final static int spacer = 0x7f0a019d;

	public final static int split_action_bar = 0x7f0a019e;

	public final static int src_atop = 0x7f0a01a1;

	public final static int src_in = 0x7f0a01a2;

	public final static int src_over = 0x7f0a01a3;

	public final static int start = 0x7f0a01a5;

	public final static int submenuarrow = 0x7f0a01a8;

	public final static int submit_area = 0x7f0a01a9;

	public final static int tabMode = 0x7f0a01aa;

	public final static int tag_transition_group = 0x7f0a01b0;

	public final static int tag_unhandled_key_event_manager = 0x7f0a01b1;

	public final static int tag_unhandled_key_listeners = 0x7f0a01b2;

	public final static int text = 0x7f0a01b3;

	public final static int text2 = 0x7f0a01b4;

	public final static int textSpacerNoButtons = 0x7f0a01b5;

	public final static int textSpacerNoTitle = 0x7f0a01b6;

	public final static int time = 0x7f0a01be;

	public final static int title = 0x7f0a01bf;

	public final static int titleDividerNoCustom = 0x7f0a01c0;

	public final static int title_template = 0x7f0a01c4;

	/**
	 * 2131362245 is 0x7f0a0000 (2131361792) plus 453, i.e. 0x7f0a01c5, one above title_template at
	 * 0x7f0a01c4.
	 */
	public static final int toast_icon =
	2131362245;
	/**
	 * Sits between the two decimal toast_ fields, so toast_icon, toast_root and toast_text are
	 * 0x7f0a01c5, 0x7f0a01c6 and 0x7f0a01c7.
	 */
	public final static int toast_root = 0x7f0a01c6;

	/**
	 * 2131362247 is 2131361792 plus 455, i.e. 0x7f0a01c7, below top at 0x7f0a01c9.
	 */
	public static final int toast_text =
	2131362247;
	public final static int top = 0x7f0a01c9;

	public final static int topPanel = 0x7f0a01ca;

	public final static int uniform = 0x7f0a01d2;

	public final static int up = 0x7f0a01d5;

	/**
	 * 0x7f0a01de is the highest value in the class.
	 */
	public final static int wrap_content = 0x7f0a01de;

}
