/*
 * Holds integer identifiers as static constants, one per name, which the trailing comments tag as
 * dimension resources. Most fields are constant expressions, so the compiler copies their values
 * into any class that reads them. The rest are blank finals that the static block fills once at
 * class initialization, and callers read those from this class at run time. The class has no
 * methods, and every field is final, so nothing changes after initialization.
 */
package app.res;

/**
 * Every value starts with 0x7f06, and the low sixteen bits climb strictly in declaration order
 * from 0x0294 to 0x037f, so no two fields share an id. Gaps appear between name groups: for
 * example, 0x02e1 for abc_text_size_title_material_toolbar jumps to 0x02f0 for
 * compat_button_inset_horizontal_material.
 */
public final class DimenIds {
    /**
     * The abc_ block is dense: 0x0294 through 0x02e1 is 78 values for the 78 fields down to
     * abc_text_size_title_material_toolbar. A new abc_ entry cannot slot in without renumbering
     * its neighbours or colliding with one of them.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f060294;  // dimension
    public static final int abc_action_bar_content_inset_with_nav = 0x7f060295;  // dimension
    public static final int abc_action_bar_default_height_material = 0x7f060296;  // dimension
    public static final int abc_action_bar_default_padding_end_material = 0x7f060297;  // dimension
    public static final int abc_action_bar_default_padding_start_material = 0x7f060298;  // dimension
    public static final int abc_action_bar_elevation_material = 0x7f060299;  // dimension
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f06029a;  // dimension
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f06029b;  // dimension
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f06029c;  // dimension
    /**
     * Declared without a value and assigned in the static block, so it is not a constant
     * expression. Callers read it from this class at run time instead of keeping a copied value,
     * and it cannot appear as a switch case label or an annotation argument. Its id, 0x7f06029d,
     * still falls in order between the fields on either side.
     */
    public static final int abc_action_bar_stacked_max_height;  // dimension
    public static final int abc_action_bar_stacked_tab_max_width;  // dimension
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f06029f;  // dimension
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0602a0;  // dimension
    public static final int abc_action_button_min_height_material = 0x7f0602a1;  // dimension
    public static final int abc_action_button_min_width_material = 0x7f0602a2;  // dimension
    public static final int abc_action_button_min_width_overflow_material = 0x7f0602a3;  // dimension
    public static final int abc_alert_dialog_button_bar_height = 0x7f0602a4;  // dimension
    public static final int abc_alert_dialog_button_dimen = 0x7f0602a5;  // dimension
    public static final int abc_button_inset_horizontal_material = 0x7f0602a6;  // dimension
    public static final int abc_button_inset_vertical_material = 0x7f0602a7;  // dimension
    public static final int abc_button_padding_horizontal_material = 0x7f0602a8;  // dimension
    public static final int abc_button_padding_vertical_material = 0x7f0602a9;  // dimension
    /**
     * This uses the same blank-final pattern as the stacked action bar pair. Its static-block
     * values 0x02aa and 0x02ab fill the hole between 0x02a9 above and 0x02ac below.
     */
    public static final int abc_cascading_menus_min_smallest_width;  // dimension
    public static final int abc_config_prefDialogWidth;  // dimension
    public static final int abc_control_corner_material = 0x7f0602ac;  // dimension
    public static final int abc_control_inset_material = 0x7f0602ad;  // dimension
    public static final int abc_control_padding_material = 0x7f0602ae;  // dimension
    public static final int abc_dialog_corner_radius_material = 0x7f0602af;  // dimension
    public static final int abc_dialog_fixed_height_major = 0x7f0602b0;  // dimension
    public static final int abc_dialog_fixed_height_minor = 0x7f0602b1;  // dimension
    public static final int abc_dialog_fixed_width_major = 0x7f0602b2;  // dimension
    public static final int abc_dialog_fixed_width_minor = 0x7f0602b3;  // dimension
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f0602b4;  // dimension
    public static final int abc_dialog_list_padding_top_no_title = 0x7f0602b5;  // dimension
    public static final int abc_dialog_min_width_major = 0x7f0602b6;  // dimension
    public static final int abc_dialog_min_width_minor = 0x7f0602b7;  // dimension
    public static final int abc_dialog_padding_material = 0x7f0602b8;  // dimension
    public static final int abc_dialog_padding_top_material = 0x7f0602b9;  // dimension
    public static final int abc_dialog_title_divider_material = 0x7f0602ba;  // dimension
    public static final int abc_disabled_alpha_material_dark = 0x7f0602bb;  // dimension
    public static final int abc_disabled_alpha_material_light = 0x7f0602bc;  // dimension
    public static final int abc_dropdownitem_icon_width;  // dimension
    public static final int abc_dropdownitem_text_padding_left;  // dimension
    public static final int abc_dropdownitem_text_padding_right = 0x7f0602bf;  // dimension
    public static final int abc_edit_text_inset_bottom_material = 0x7f0602c0;  // dimension
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0602c1;  // dimension
    public static final int abc_edit_text_inset_top_material = 0x7f0602c2;  // dimension
    public static final int abc_floating_window_z = 0x7f0602c3;  // dimension
    public static final int abc_list_item_height_large_material = 0x7f0602c4;  // dimension
    public static final int abc_list_item_height_material = 0x7f0602c5;  // dimension
    public static final int abc_list_item_height_small_material = 0x7f0602c6;  // dimension
    public static final int abc_list_item_padding_horizontal_material = 0x7f0602c7;  // dimension
    public static final int abc_panel_menu_list_width = 0x7f0602c8;  // dimension
    public static final int abc_progress_bar_height_material = 0x7f0602c9;  // dimension
    public static final int abc_search_view_preferred_height;  // dimension
    public static final int abc_search_view_preferred_width;  // dimension
    public static final int abc_seekbar_track_background_height_material = 0x7f0602cc;  // dimension
    public static final int abc_seekbar_track_progress_height_material = 0x7f0602cd;  // dimension
    public static final int abc_select_dialog_padding_start_material = 0x7f0602ce;  // dimension
    public static final int abc_switch_padding = 0x7f0602cf;  // dimension
    public static final int abc_text_size_body_1_material = 0x7f0602d0;  // dimension
    public static final int abc_text_size_body_2_material = 0x7f0602d1;  // dimension
    public static final int abc_text_size_button_material = 0x7f0602d2;  // dimension
    public static final int abc_text_size_caption_material = 0x7f0602d3;  // dimension
    public static final int abc_text_size_display_1_material = 0x7f0602d4;  // dimension
    public static final int abc_text_size_display_2_material = 0x7f0602d5;  // dimension
    public static final int abc_text_size_display_3_material = 0x7f0602d6;  // dimension
    public static final int abc_text_size_display_4_material = 0x7f0602d7;  // dimension
    public static final int abc_text_size_headline_material = 0x7f0602d8;  // dimension
    public static final int abc_text_size_large_material = 0x7f0602d9;  // dimension
    public static final int abc_text_size_medium_material = 0x7f0602da;  // dimension
    public static final int abc_text_size_menu_header_material = 0x7f0602db;  // dimension
    public static final int abc_text_size_menu_material = 0x7f0602dc;  // dimension
    public static final int abc_text_size_small_material = 0x7f0602dd;  // dimension
    public static final int abc_text_size_subhead_material = 0x7f0602de;  // dimension
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0602df;  // dimension
    public static final int abc_text_size_title_material = 0x7f0602e0;  // dimension
    public static final int abc_text_size_title_material_toolbar = 0x7f0602e1;  // dimension
    /**
     * The compat_ run restarts at 0x02f0 after fourteen values not held by any field (0x02e2 to
     * 0x02ef), then stays contiguous through 0x02f6.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f0602f0;  // dimension
    public static final int compat_button_inset_vertical_material = 0x7f0602f1;  // dimension
    public static final int compat_button_padding_horizontal_material = 0x7f0602f2;  // dimension
    public static final int compat_button_padding_vertical_material = 0x7f0602f3;  // dimension
    public static final int compat_control_corner_material = 0x7f0602f4;  // dimension
    public static final int compat_notification_large_icon_max_height = 0x7f0602f5;  // dimension
    public static final int compat_notification_large_icon_max_width = 0x7f0602f6;  // dimension
    /**
     * The ids jump again, from 0x02f6 to 0x0323. A four-value hole (0x0325 to 0x0328) then
     * separates this pair from the highlight_ entries.
     */
    public static final int disabled_alpha_material_dark = 0x7f060323;  // dimension
    public static final int disabled_alpha_material_light = 0x7f060324;  // dimension
    public static final int highlight_alpha_material_colored = 0x7f060329;  // dimension
    public static final int highlight_alpha_material_dark = 0x7f06032a;  // dimension
    public static final int highlight_alpha_material_light = 0x7f06032b;  // dimension
    public static final int hint_alpha_material_dark = 0x7f06032c;  // dimension
    public static final int hint_alpha_material_light = 0x7f06032d;  // dimension
    public static final int hint_pressed_alpha_material_dark = 0x7f06032e;  // dimension
    public static final int hint_pressed_alpha_material_light = 0x7f06032f;  // dimension
    /**
     * The notification_ ids run from 0x0365 to 0x0373 without a break, which is fifteen values for
     * the fifteen fields that follow.
     */
    public static final int notification_action_icon_size = 0x7f060365;  // dimension
    public static final int notification_action_text_size = 0x7f060366;  // dimension
    public static final int notification_big_circle_margin = 0x7f060367;  // dimension
    public static final int notification_content_margin_start = 0x7f060368;  // dimension
    public static final int notification_large_icon_height = 0x7f060369;  // dimension
    public static final int notification_large_icon_width = 0x7f06036a;  // dimension
    public static final int notification_main_column_padding_top = 0x7f06036b;  // dimension
    public static final int notification_media_narrow_margin = 0x7f06036c;  // dimension
    public static final int notification_right_icon_size = 0x7f06036d;  // dimension
    public static final int notification_right_side_padding_top = 0x7f06036e;  // dimension
    public static final int notification_small_icon_background_padding = 0x7f06036f;  // dimension
    public static final int notification_small_icon_size_as_large = 0x7f060370;  // dimension
    public static final int notification_subtext_size = 0x7f060371;  // dimension
    public static final int notification_top_pad = 0x7f060372;  // dimension
    public static final int notification_top_pad_large_text = 0x7f060373;  // dimension
    /**
     * The tooltip_ ids 0x0378 to 0x037f form one unbroken run of eight fields. Four of those
     * fields are blank finals whose values appear only in the static block.
     */
    public static final int tooltip_corner_radius = 0x7f060378;  // dimension
    public static final int tooltip_horizontal_padding = 0x7f060379;  // dimension
    public static final int tooltip_margin = 0x7f06037a;  // dimension
    /**
     * Assigned 0x7f06037b in the static block. A class compiled against this field keeps a field
     * reference, so changing the value here takes effect without recompiling that class. A change
     * to tooltip_margin above, by contrast, reaches users only after each is recompiled, because
     * its value was copied into them.
     */
    public static final int tooltip_precise_anchor_extra_offset;  // dimension
    public static final int tooltip_precise_anchor_threshold;  // dimension
    public static final int tooltip_vertical_padding = 0x7f06037d;  // dimension
    public static final int tooltip_y_offset_non_touch;  // dimension
    public static final int tooltip_y_offset_touch;  // dimension

    static {
        // Runs once, when the class is first initialized and before another class can observe
        // these fields. Each of the twelve blank finals above must be assigned exactly once on
        // this path, or the class does not compile.
        abc_action_bar_stacked_max_height = 0x7f06029d;
        abc_action_bar_stacked_tab_max_width = 0x7f06029e;
        abc_cascading_menus_min_smallest_width = 0x7f0602aa;
        abc_config_prefDialogWidth = 0x7f0602ab;
        abc_dropdownitem_icon_width = 0x7f0602bd;
        abc_dropdownitem_text_padding_left = 0x7f0602be;
        // The values keep the same ascending order as the declarations. For example, 0x02ca and
        // 0x02cb sit between abc_progress_bar_height_material (0x02c9) and
        // abc_seekbar_track_background_height_material (0x02cc).
        abc_search_view_preferred_height = 0x7f0602ca;
        abc_search_view_preferred_width = 0x7f0602cb;
        tooltip_precise_anchor_extra_offset = 0x7f06037b;
        tooltip_precise_anchor_threshold = 0x7f06037c;
        // These last two assignments, 0x037e and 0x037f, are the highest ids in the class. They
        // come directly after tooltip_vertical_padding at 0x037d.
        tooltip_y_offset_non_touch = 0x7f06037e;
        tooltip_y_offset_touch = 0x7f06037f;
    }
}
