/*
 * Collects the resource ids that the view library refers to, grouped by kind, in nested holder
 * classes: Layout, DrawableIds, StringIds and ColorIds. Each constant takes its value from the
 * generated R field of the same name. Code can therefore pick an id by kind, as in
 * ResIds.DrawableIds.dorvador_brush, without reaching into R directly. None of the classes can be
 * instantiated and none carries state beyond these fields.
 */
package com.dorvador.ofdview;

/**
 * The resource ids the view library uses, by kind. They are the ids of com.dorvador.ofdview.R,
 * which aapt generates from src/main/res.
 */
public final class ResIds {

    /**
     * The outer class only groups the nested holders, so its constructor is private and empty and
     * nothing ever creates an instance.
     */
    private ResIds() {
    }

    /**
     * Layout ids. Each value equals the R.layout field it names, so renaming a layout file means
     * renaming the constant here as well.
     */
    public static final class Layout {
        /**
         * Private so the holder stays a plain namespace for its static fields.
         */
        private Layout() {
        }

        public static final int dorvador_operation = R.layout.dorvador_operation;
        public static final int dorvador_operation_select = R.layout.dorvador_operation_select;
        public static final int dorvador_revise_dialog_remark = R.layout.dorvador_revise_dialog_remark;
    }

    /**
     * Drawable ids for icons and backgrounds. Each field mirrors the R.drawable entry of the same
     * name, so a drawable removed from the resources makes the matching line here fail to compile.
     */
    public static final class DrawableIds {
        /**
         * As with the other holders, the class exists only for its static fields and cannot be
         * created.
         */
        private DrawableIds() {
        }

        public static final int dorvador_annotation_rotate = R.drawable.dorvador_annotation_rotate;
        public static final int dorvador_brush = R.drawable.dorvador_brush;
        public static final int dorvador_brush_first = R.drawable.dorvador_brush_first;
        public static final int dorvador_gis_location_icon = R.drawable.dorvador_gis_location_icon;
        public static final int dorvador_note_drag_normal = R.drawable.dorvador_note_drag_normal;
        public static final int dorvador_note_new_fold = R.drawable.dorvador_note_new_fold;
        public static final int dorvador_note_pen_switch_normal = R.drawable.dorvador_note_pen_switch_normal;
        public static final int dorvador_note_pen_switch_select = R.drawable.dorvador_note_pen_switch_select;
        public static final int dorvador_note_text_switch_normal = R.drawable.dorvador_note_text_switch_normal;
        public static final int dorvador_note_text_switch_select = R.drawable.dorvador_note_text_switch_select;
        public static final int dorvador_note_tools_clear_normal = R.drawable.dorvador_note_tools_clear_normal;
        public static final int dorvador_note_tools_clear_select = R.drawable.dorvador_note_tools_clear_select;
        public static final int dorvador_note_tools_delete_normal = R.drawable.dorvador_note_tools_delete_normal;
        public static final int dorvador_note_tools_delete_select = R.drawable.dorvador_note_tools_delete_select;
        public static final int dorvador_note_tools_fold_normal = R.drawable.dorvador_note_tools_fold_normal;
        public static final int dorvador_note_tools_fold_select = R.drawable.dorvador_note_tools_fold_select;
        public static final int dorvador_operate_ui2_confirm = R.drawable.dorvador_operate_ui2_confirm;
        public static final int dorvador_operate_ui2_delete = R.drawable.dorvador_operate_ui2_delete;
        public static final int dorvador_operate_ui2_rotate = R.drawable.dorvador_operate_ui2_rotate;
        public static final int dorvador_operate_ui2_scale = R.drawable.dorvador_operate_ui2_scale;
        public static final int dorvador_operate_ui2_width_scale = R.drawable.dorvador_operate_ui2_width_scale;
        public static final int dorvador_pencil = R.drawable.dorvador_pencil;
        public static final int dorvador_recyclerview_move_bg = R.drawable.dorvador_recyclerview_move_bg;
        public static final int dorvador_recyclerview_to_front = R.drawable.dorvador_recyclerview_to_front;
        public static final int dorvador_recyclerview_to_last = R.drawable.dorvador_recyclerview_to_last;
        public static final int dorvador_revise_delete = R.drawable.dorvador_revise_delete;
        public static final int dorvador_revise_highlight = R.drawable.dorvador_revise_highlight;
        public static final int dorvador_revise_insert = R.drawable.dorvador_revise_insert;
        public static final int dorvador_revise_more = R.drawable.dorvador_revise_more;
        public static final int dorvador_revise_move_in = R.drawable.dorvador_revise_move_in;
        public static final int dorvador_revise_move_out = R.drawable.dorvador_revise_move_out;
        public static final int dorvador_revise_rect_highlight = R.drawable.dorvador_revise_rect_highlight;
        public static final int dorvador_revise_replace = R.drawable.dorvador_revise_replace;
        public static final int dorvador_reviser_drag = R.drawable.dorvador_reviser_drag;
        public static final int dorvador_vertical_scrollbar = R.drawable.dorvador_vertical_scrollbar;
        public static final int dorvador_water_drop_down = R.drawable.dorvador_water_drop_down;
        public static final int dorvador_water_drop_up = R.drawable.dorvador_water_drop_up;
        public static final int dorvador_water_pen = R.drawable.dorvador_water_pen;
    }

    /**
     * String ids. Each field names its R.string entry exactly as spelled there, because the
     * constant refers to that field by name.
     */
    public static final class StringIds {
        /**
         * A private constructor keeps callers to the static fields.
         */
        private StringIds() {
        }

        public static final int dorvador_revise_highlight_str = R.string.dorvador_revise_highlight_str;
        public static final int dorvador_revise_insert_str = R.string.dorvador_revise_insert_str;
        public static final int dorvador_revise_rect_highlight_str = R.string.dorvador_revise_rect_highlight_str;
        public static final int dorvador_revise_replase_str = R.string.dorvador_revise_replase_str;
    }

    /**
     * Colour ids. The single entry here mirrors its R.color field.
     */
    public static final class ColorIds {
        /**
         * Private so the holder cannot be instantiated.
         */
        private ColorIds() {
        }

        public static final int dorvador_operation_divider = R.color.dorvador_operation_divider;
    }
}
