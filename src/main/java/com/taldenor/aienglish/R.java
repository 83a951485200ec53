package com.taldenor.aienglish;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
    }

    public static final class style {
        private style() {}
        public static int Theme_AIEnglish = 2131755534;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2131034207;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 2131165328;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131886080;
        public static int network_security_config = 2131886081;
    }
}
