package com.velreren.danmaku;

public final class R {

    public static final class attr {
        public static final int stroke_border_color = 2130969295;
        public static final int stroke_border_width = 2130969296;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_green = 2131099956;
        public static final int color_half_transparent = 2131099957;

        private color() {
        }
    }

    public static final class dimen {
        public static final int system_danmaku_btn_width_padding = 2131165762;
        public static final int system_danmaku_width_padding = 2131165763;
        public static final int system_stroke_width = 2131165764;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int def_avatar = 2131231663;
        public static final int shape_rectangle_sysdanmaku = 2131233609;
        public static final int share_link_tw = 2131233631;
        public static final int system_danmaku_add = 2131233699;
        public static final int system_danmaku_hand = 2131233700;
        public static final int system_danmaku_inform = 2131233701;
        public static final int system_danmaku_ok = 2131233702;

        private drawable() {
        }
    }

    public static final class id {
        public static final int danmaku_view = 2131297000;
        public static final int system_danmaku = 2131299481;
        public static final int system_danmaku_add = 2131299482;
        public static final int system_danmaku_btn_hint = 2131299483;
        public static final int system_danmaku_click = 2131299484;
        public static final int system_danmaku_icon = 2131299485;
        public static final int system_danmaku_text = 2131299486;
        public static final int vbar = 2131300152;

        private id() {
        }
    }

    public static final class integer {
        public static final int fake_border_width = 2131361802;

        private integer() {
        }
    }

    public static final class layout {
        public static final int system_danmaku_btn = 2131428307;
        public static final int system_danmaku_text = 2131428308;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] DanmakuStrokeTextView;
        public static final int DanmakuStrokeTextView_stroke_border_color = 0;
        public static final int DanmakuStrokeTextView_stroke_border_width = 1;

        static {
            int[] attrs = new int[2];
            attrs[0] = 2130969295;
            attrs[1] = 2130969296;
            DanmakuStrokeTextView = attrs;
        }

        private styleable() {
        }
    }

    private R() {
    }
}
