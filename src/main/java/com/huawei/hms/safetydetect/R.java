package com.huawei.hms.safetydetect;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 2131099752;
        public static final int emui_color_gray_10 = 2131099753;
        public static final int emui_color_gray_7 = 2131099754;

        private color() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131361989;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_endisable_service = 2131558429;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820648;
        public static final int hms_bindfaildlg_message = 2131820674;
        public static final int hms_bindfaildlg_title = 2131820675;
        public static final int hms_confirm = 2131820676;

        private string() {
        }
    }

    private R() {
    }
}
