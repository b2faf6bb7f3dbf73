package com.selretro.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int drawSelectorOnTop = 0x7f010000;
        public static final int itemMargin = 0x7f010002;
        public static final int numColumns = 0x7f010001;
    }
    public static final class dimen {
        public static final int margin=0x7f050000;
        public static final int thumbnail_width=0x7f050001;
        public static final int thumbnail_height=0x7f050002;
        public static final int app_icon_size=0x7f050003;
        public static final int toast_y_offset=0x7f050004;
        public static final int status_bar_height = 0x7f050005;
        public static final int fastscroll_overlay_size = 0x7f050006;
        public static final int fastscroll_thumb_width = 0x7f050007;
        public static final int fastscroll_thumb_height = 0x7f050008;
    }
    public static final class drawable {
        public static final int empty_photo=0x7f0200e7;
        public static final int scrollbar_handle_accelerated_anim2 = 0x7f020228;
    }
    public static final class styleable {
		public static final int[] StaggeredGridView = { R.attr.drawSelectorOnTop, R.attr.numColumns, R.attr.itemMargin };
		public static final int StaggeredGridView_drawSelectorOnTop = 0;
		public static final int StaggeredGridView_numColumns = 1;
		public static final int StaggeredGridView_itemMargin = 2;
    }
}
