/*
 * Holds integer identifiers as static constants, which the trailing comments tag as drawable
 * resources, with the same split as the dimension ids. Most fields are constant expressions whose
 * values get copied into reading classes. The rest are blank finals that the static block sets
 * once at class initialization, and callers fetch those from this class at run time. Nothing here
 * is computed, no methods exist, and every field is final.
 */
package app.res;

/**
 * Every value begins with 0x7f07, and the low sixteen bits rise strictly in declaration order,
 * from 0x0007 for abc_ab_share_pack_mtrl_alpha to 0x010e for tooltip_frame_light. Ids are
 * therefore unique within the class, and ordering by id matches ordering by field position.
 */
public final class DrawableIds {
    /**
     * Blank final, set to 0x7f070007 in the static block. This keeps it out of switch case labels
     * and annotation values. A caller compiled against it reads the current value from this class
     * rather than a copied one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;  // drawable
    /**
     * The abc_ ids run unbroken from 0x0007 to 0x005c: 86 values for the 86 fields from
     * abc_ab_share_pack_mtrl_alpha through abc_vector_test. This holds whether a field is
     * initialized inline or in the static block, so inserting one means shifting every later abc_
     * id.
     */
    public static final int abc_action_bar_item_background_material = 0x7f070008;  // drawable
    public static final int abc_btn_borderless_material;  // drawable
    public static final int abc_btn_check_material;  // drawable
    public static final int abc_btn_check_material_anim;  // drawable
    /**
     * Constants and blank finals interleave. abc_btn_check_material_anim gets 0x000b in the static
     * block and this line holds 0x000c, so both places must be read together to follow the
     * sequence.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000c;  // drawable
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000d;  // drawable
    public static final int abc_btn_colored_material;  // drawable
    public static final int abc_btn_default_mtrl_shape;  // drawable
    public static final int abc_btn_radio_material;  // drawable
    public static final int abc_btn_radio_material_anim;  // drawable
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070012;  // drawable
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070013;  // drawable
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070014;  // drawable
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070015;  // drawable
    public static final int abc_cab_background_internal_bg;  // drawable
    public static final int abc_cab_background_top_material;  // drawable
    public static final int abc_cab_background_top_mtrl_alpha;  // drawable
    public static final int abc_control_background_material = 0x7f070019;  // drawable
    public static final int abc_dialog_material_background;  // drawable
    public static final int abc_edit_text_material;  // drawable
    public static final int abc_ic_ab_back_material = 0x7f07001c;  // drawable
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001d;  // drawable
    public static final int abc_ic_clear_material = 0x7f07001e;  // drawable
    /**
     * Id 0x001f is assigned in the static block. It sits between abc_ic_clear_material (0x001e)
     * and abc_ic_go_search_api_material (0x0020).
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha;  // drawable
    public static final int abc_ic_go_search_api_material = 0x7f070020;  // drawable
    public static final int abc_ic_menu_copy_mtrl_am_alpha;  // drawable
    public static final int abc_ic_menu_cut_mtrl_alpha;  // drawable
    public static final int abc_ic_menu_overflow_material = 0x7f070023;  // drawable
    public static final int abc_ic_menu_paste_mtrl_am_alpha;  // drawable
    public static final int abc_ic_menu_selectall_mtrl_alpha;  // drawable
    public static final int abc_ic_menu_share_mtrl_alpha;  // drawable
    public static final int abc_ic_search_api_material = 0x7f070027;  // drawable
    public static final int abc_ic_star_black_16dp = 0x7f070028;  // drawable
    public static final int abc_ic_star_black_36dp = 0x7f070029;  // drawable
    public static final int abc_ic_star_black_48dp = 0x7f07002a;  // drawable
    public static final int abc_ic_star_half_black_16dp = 0x7f07002b;  // drawable
    public static final int abc_ic_star_half_black_36dp = 0x7f07002c;  // drawable
    public static final int abc_ic_star_half_black_48dp = 0x7f07002d;  // drawable
    public static final int abc_ic_voice_search_api_material = 0x7f07002e;  // drawable
    public static final int abc_item_background_holo_dark = 0x7f07002f;  // drawable
    public static final int abc_item_background_holo_light = 0x7f070030;  // drawable
    public static final int abc_list_divider_material = 0x7f070031;  // drawable
    public static final int abc_list_divider_mtrl_alpha;  // drawable
    public static final int abc_list_focused_holo = 0x7f070033;  // drawable
    public static final int abc_list_longpressed_holo = 0x7f070034;  // drawable
    public static final int abc_list_pressed_holo_dark = 0x7f070035;  // drawable
    public static final int abc_list_pressed_holo_light = 0x7f070036;  // drawable
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070037;  // drawable
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070038;  // drawable
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070039;  // drawable
    public static final int abc_list_selector_disabled_holo_light = 0x7f07003a;  // drawable
    public static final int abc_list_selector_holo_dark = 0x7f07003b;  // drawable
    public static final int abc_list_selector_holo_light = 0x7f07003c;  // drawable
    public static final int abc_menu_hardkey_panel_mtrl_mult;  // drawable
    public static final int abc_popup_background_mtrl_mult;  // drawable
    public static final int abc_ratingbar_indicator_material;  // drawable
    public static final int abc_ratingbar_material;  // drawable
    public static final int abc_ratingbar_small_material;  // drawable
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070042;  // drawable
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070043;  // drawable
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070044;  // drawable
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070045;  // drawable
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070046;  // drawable
    /**
     * From here down to abc_textfield_search_material, only abc_tab_indicator_mtrl_alpha (0x004f)
     * is written inline. The other 20 ids, from 0x0047 to 0x005b, are assigned in the static
     * block.
     */
    public static final int abc_seekbar_thumb_material;  // drawable
    public static final int abc_seekbar_tick_mark_material;  // drawable
    public static final int abc_seekbar_track_material;  // drawable
    public static final int abc_spinner_mtrl_am_alpha;  // drawable
    public static final int abc_spinner_textfield_background_material;  // drawable
    public static final int abc_switch_thumb_material;  // drawable
    public static final int abc_switch_track_mtrl_alpha;  // drawable
    public static final int abc_tab_indicator_material;  // drawable
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004f;  // drawable
    public static final int abc_text_cursor_material;  // drawable
    public static final int abc_text_select_handle_left_mtrl_dark;  // drawable
    public static final int abc_text_select_handle_left_mtrl_light;  // drawable
    public static final int abc_text_select_handle_middle_mtrl_dark;  // drawable
    public static final int abc_text_select_handle_middle_mtrl_light;  // drawable
    public static final int abc_text_select_handle_right_mtrl_dark;  // drawable
    public static final int abc_text_select_handle_right_mtrl_light;  // drawable
    public static final int abc_textfield_activated_mtrl_alpha;  // drawable
    public static final int abc_textfield_default_mtrl_alpha;  // drawable
    public static final int abc_textfield_search_activated_mtrl_alpha;  // drawable
    public static final int abc_textfield_search_default_mtrl_alpha;  // drawable
    public static final int abc_textfield_search_material;  // drawable
    public static final int abc_vector_test = 0x7f07005c;  // drawable
    /**
     * The btn_ ids start at 0x006f, after 0x005c for abc_vector_test. That leaves 0x005d to 0x006e
     * (18 values) held by no field in this class; from here the ids run contiguously to 0x0076.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f07006f;  // drawable
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070070;  // drawable
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070071;  // drawable
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070072;  // drawable
    public static final int btn_radio_off_mtrl = 0x7f070073;  // drawable
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070074;  // drawable
    public static final int btn_radio_on_mtrl = 0x7f070075;  // drawable
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070076;  // drawable
    /**
     * The notification_ ids jump to 0x00ee and run without gaps to 0x00f9, covering twelve fields
     * in a row.
     */
    public static final int notification_action_background = 0x7f0700ee;  // drawable
    public static final int notification_bg = 0x7f0700ef;  // drawable
    public static final int notification_bg_low = 0x7f0700f0;  // drawable
    public static final int notification_bg_low_normal = 0x7f0700f1;  // drawable
    public static final int notification_bg_low_pressed = 0x7f0700f2;  // drawable
    public static final int notification_bg_normal = 0x7f0700f3;  // drawable
    public static final int notification_bg_normal_pressed = 0x7f0700f4;  // drawable
    public static final int notification_icon_background = 0x7f0700f5;  // drawable
    public static final int notification_template_icon_bg = 0x7f0700f6;  // drawable
    public static final int notification_template_icon_low_bg = 0x7f0700f7;  // drawable
    public static final int notification_tile_bg = 0x7f0700f8;  // drawable
    public static final int notify_panel_notification_icon_bg = 0x7f0700f9;  // drawable
    /**
     * These are the highest ids in the class, 0x010d and 0x010e. They follow another span, 0x00fa
     * to 0x010c, that no field here holds.
     */
    public static final int tooltip_frame_dark = 0x7f07010d;  // drawable
    public static final int tooltip_frame_light = 0x7f07010e;  // drawable

    static {
        // Executes once during class initialization. Each of the 45 blank finals declared above
        // must be assigned exactly once on this path, so dropping or duplicating a line here fails
        // at compile time rather than at run time.
        abc_ab_share_pack_mtrl_alpha = 0x7f070007;
        abc_btn_borderless_material = 0x7f070009;
        abc_btn_check_material = 0x7f07000a;
        abc_btn_check_material_anim = 0x7f07000b;
        abc_btn_colored_material = 0x7f07000e;
        abc_btn_default_mtrl_shape = 0x7f07000f;
        abc_btn_radio_material = 0x7f070010;
        abc_btn_radio_material_anim = 0x7f070011;
        abc_cab_background_internal_bg = 0x7f070016;
        abc_cab_background_top_material = 0x7f070017;
        abc_cab_background_top_mtrl_alpha = 0x7f070018;
        abc_dialog_material_background = 0x7f07001a;
        abc_edit_text_material = 0x7f07001b;
        abc_ic_commit_search_api_mtrl_alpha = 0x7f07001f;
        abc_ic_menu_copy_mtrl_am_alpha = 0x7f070021;
        abc_ic_menu_cut_mtrl_alpha = 0x7f070022;
        abc_ic_menu_paste_mtrl_am_alpha = 0x7f070024;
        abc_ic_menu_selectall_mtrl_alpha = 0x7f070025;
        abc_ic_menu_share_mtrl_alpha = 0x7f070026;
        // The values are listed in the same ascending order as the declarations, so each one fills
        // the hole its neighbours leave. For example, 0x0032 falls between
        // abc_list_divider_material (0x0031) and abc_list_focused_holo (0x0033).
        abc_list_divider_mtrl_alpha = 0x7f070032;
        abc_menu_hardkey_panel_mtrl_mult = 0x7f07003d;
        abc_popup_background_mtrl_mult = 0x7f07003e;
        abc_ratingbar_indicator_material = 0x7f07003f;
        abc_ratingbar_material = 0x7f070040;
        abc_ratingbar_small_material = 0x7f070041;
        abc_seekbar_thumb_material = 0x7f070047;
        abc_seekbar_tick_mark_material = 0x7f070048;
        abc_seekbar_track_material = 0x7f070049;
        abc_spinner_mtrl_am_alpha = 0x7f07004a;
        abc_spinner_textfield_background_material = 0x7f07004b;
        abc_switch_thumb_material = 0x7f07004c;
        abc_switch_track_mtrl_alpha = 0x7f07004d;
        abc_tab_indicator_material = 0x7f07004e;
        // 0x0050 follows abc_tab_indicator_mtrl_alpha at 0x004f. That field is the single inline
        // constant inside this stretch of seekbar, spinner, switch and text field entries.
        abc_text_cursor_material = 0x7f070050;
        abc_text_select_handle_left_mtrl_dark = 0x7f070051;
        abc_text_select_handle_left_mtrl_light = 0x7f070052;
        abc_text_select_handle_middle_mtrl_dark = 0x7f070053;
        abc_text_select_handle_middle_mtrl_light = 0x7f070054;
        abc_text_select_handle_right_mtrl_dark = 0x7f070055;
        abc_text_select_handle_right_mtrl_light = 0x7f070056;
        abc_textfield_activated_mtrl_alpha = 0x7f070057;
        abc_textfield_default_mtrl_alpha = 0x7f070058;
        abc_textfield_search_activated_mtrl_alpha = 0x7f070059;
        abc_textfield_search_default_mtrl_alpha = 0x7f07005a;
        // The last static assignment, 0x005b, is one below abc_vector_test (0x005c). It closes the
        // contiguous abc_ run that began at 0x0007.
        abc_textfield_search_material = 0x7f07005b;
    }
}
