/*
 * Holds int constants for the SDK's drawable resource ids, one per drawable name. All but one are
 * compile-time constants, which the compiler copies into each class that reads them. The
 * close-icon id is instead assigned in a static initializer and read at run time.
 */
package app.vip;

/**
 * 资源ID辅助类
 * <p>
 * 提供SDK drawable 资源的ID访问
 */
public final class ResourceIds {

    /**
     * Fields are sorted by name and their values rise in the same order. Because these initialised
     * fields are compile-time constants, changing a value here only reaches code that is
     * recompiled against this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_star_black_48dp = 2131165253;
    public static final int abc_star_half_black_48dp = 2131165254;
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    public static final int abc_text_select_handle_left_mtrl = 2131165260;
    public static final int abc_text_select_handle_middle_mtrl = 2131165261;
    public static final int abc_text_select_handle_right_mtrl = 2131165262;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    /**
     * The values skip numbers here (…268, then …271), so the ids are not a contiguous run, and one
     * id cannot be derived from another by adding an offset.
     */
    public static final int avd_hide_password = 2131165271;
    public static final int avd_show_password = 2131165272;
    /**
     * Another gap appears here, after …272, so a neighbour's value says nothing about a missing
     * entry.
     */
    public static final int bg_refresh_btn_full = 2131165282;
    public static final int btn_checkbox_checked_mtrl = 2131165287;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165288;
    public static final int btn_checkbox_unchecked_mtrl = 2131165289;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165290;
    public static final int btn_radio_off_mtrl = 2131165291;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165292;
    public static final int btn_radio_on_mtrl = 2131165293;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165294;
    /**
     * A blank final without an initializer, so it is not a constant expression: it cannot serve as
     * a switch case label or an annotation value, and each read goes through this class at run
     * time.
     */
    public static final int cm_base_ic_close_black;
    public static final int cm_vip_background_black25 = 2131165305;
    public static final int cm_vip_bg_cancel_accident = 2131165306;
    public static final int cm_vip_bg_gradient_ffd6ae_ffe6cd = 2131165307;
    public static final int cm_vip_buy_success = 2131165308;
    public static final int cm_vip_buy_success_btn = 2131165309;
    public static final int cm_vip_buy_success_dialog_close = 2131165310;
    public static final int cm_vip_guide_bkg = 2131165311;
    public static final int cm_vip_guide_btn = 2131165312;
    public static final int cm_vip_guide_select = 2131165313;
    public static final int cm_vip_ic_crop_failed_icon = 2131165314;
    public static final int cm_vip_icon_back_black = 2131165315;
    public static final int cm_vip_loading_white = 2131165316;
    public static final int cm_vip_notification_dialog_close = 2131165317;
    public static final int cm_vip_rectangle_ff53b5_16dp = 2131165318;
    public static final int cm_vip_rotate_loading = 2131165319;
    public static final int common_dialog_close = 2131165321;
    public static final int common_icon_back_white = 2131165323;
    public static final int design_bottom_navigation_item_background = 2131165328;
    public static final int design_fab_background = 2131165329;
    public static final int design_ic_visibility = 2131165330;
    public static final int design_ic_visibility_off = 2131165331;
    public static final int design_password_eye = 2131165332;
    public static final int design_snackbar_background = 2131165333;
    public static final int ic_mtrl_checked_circle = 2131165369;
    public static final int ic_mtrl_chip_checked_black = 2131165370;
    public static final int ic_mtrl_chip_checked_circle = 2131165371;
    public static final int ic_mtrl_chip_close_circle = 2131165372;
    public static final int img_empty_full = 2131165374;
    /**
     * The largest jump in the list falls here, from …374 to …559.
     */
    public static final int lach_tav = 2131165559;
    public static final int loading_white = 2131165562;
    public static final int mtrl_dialog_background = 2131165582;
    public static final int mtrl_dropdown_arrow = 2131165583;
    public static final int mtrl_ic_arrow_drop_down = 2131165584;
    public static final int mtrl_ic_arrow_drop_up = 2131165585;
    public static final int mtrl_ic_cancel = 2131165586;
    public static final int mtrl_ic_error = 2131165587;
    public static final int mtrl_popupmenu_background = 2131165588;
    public static final int mtrl_popupmenu_background_dark = 2131165589;
    public static final int mtrl_tabs_default_indicator = 2131165590;
    public static final int navigation_empty_icon = 2131165591;
    public static final int notification_action_background = 2131165592;
    public static final int notification_bg = 2131165593;
    public static final int notification_bg_low = 2131165594;
    public static final int notification_bg_low_normal = 2131165595;
    public static final int notification_bg_low_pressed = 2131165596;
    public static final int notification_bg_normal = 2131165597;
    public static final int notification_bg_normal_pressed = 2131165598;
    public static final int notification_icon_background = 2131165599;
    public static final int notification_template_icon_bg = 2131165600;
    public static final int notification_template_icon_low_bg = 2131165601;
    public static final int notification_tile_bg = 2131165602;
    public static final int notify_panel_notification_icon_bg = 2131165603;
    public static final int qmui_divider = 2131165686;
    public static final int qmui_divider_bottom_bitmap = 2131165687;
    public static final int qmui_divider_top_bitmap = 2131165688;
    public static final int qmui_icon_checkbox_checked = 2131165689;
    public static final int qmui_icon_checkbox_normal = 2131165690;
    public static final int qmui_icon_checkmark = 2131165691;
    public static final int qmui_icon_chevron = 2131165692;
    public static final int qmui_icon_notify_done = 2131165693;
    public static final int qmui_icon_notify_error = 2131165694;
    public static final int qmui_icon_notify_info = 2131165695;
    public static final int qmui_icon_popup_close = 2131165696;
    public static final int qmui_icon_popup_close_with_bg = 2131165697;
    public static final int qmui_icon_pull_down = 2131165698;
    public static final int qmui_icon_quick_action_more_arrow_left = 2131165699;
    public static final int qmui_icon_quick_action_more_arrow_right = 2131165700;
    public static final int qmui_icon_scroll_bar = 2131165701;
    public static final int qmui_icon_switch_checked = 2131165702;
    public static final int qmui_icon_switch_normal = 2131165703;
    public static final int qmui_icon_tip_new = 2131165704;
    public static final int qmui_icon_topbar_back = 2131165705;
    public static final int qmui_popup_arrow_down = 2131165706;
    public static final int qmui_popup_bg = 2131165707;
    public static final int qmui_s_checkbox = 2131165708;
    public static final int qmui_s_icon_switch = 2131165709;
    public static final int qmui_s_list_item_bg_1 = 2131165710;
    public static final int qmui_s_list_item_bg_2 = 2131165711;
    public static final int qmui_s_switch_thumb = 2131165712;
    public static final int qmui_s_switch_track = 2131165713;
    public static final int qmui_switch_thumb = 2131165714;
    public static final int qmui_switch_thumb_checked = 2131165715;
    public static final int qmui_switch_track = 2131165716;
    public static final int qmui_switch_track_checked = 2131165717;
    public static final int qmui_tips_point = 2131165718;
    public static final int rectangle_00e989_28dp = 2131165720;
    public static final int rectangle_ffffff_16dp = 2131165723;
    public static final int rotate_loading = 2131165727;
    public static final int tersearch_icon_retry = 2131165735;
    public static final int tersearch_progress_drawable = 2131165736;
    public static final int tersearch_progress_move_item = 2131165737;
    public static final int tersearch_search_progress_barcolor = 2131165738;
    public static final int tersearch_webpermission_dialog_bg = 2131165739;
    public static final int test_custom_background = 2131165740;
    public static final int test_level_drawable = 2131165741;
    public static final int tooltip_frame_dark = 2131165744;
    public static final int tooltip_frame_light = 2131165745;

    static {
        // Assigned when ResourceIds is initialised, so the first read of this field loads the
        // class; the value keeps the sort order, falling between its neighbours.
        cm_base_ic_close_black = 2131165304;
    }
}
