package ro.alrezo.fileconverter;

public final class R {
    private R() {}

    public static final class color {
        public static int accent_cyan = 2131034137;
        public static int app_background = 2131034142;
        public static int black = 2131034147;
        public static int card_quick = 2131034158;
        public static int card_quick_stroke = 2131034159;
        public static int card_stroke = 2131034160;
        public static int card_surface = 2131034161;
        public static int quick_button = 2131034889;
        public static int text_primary = 2131034902;
        public static int text_secondary = 2131034903;
        public static int tile_blue = 2131034904;
        public static int tile_cyan = 2131034905;
        public static int tile_green = 2131034906;
        public static int tile_indigo = 2131034907;
        public static int tile_orange = 2131034908;
        public static int tile_purple = 2131034909;
        public static int tile_red = 2131034910;
        public static int tile_teal = 2131034911;
        public static int white = 2131034914;
        public static int white_soft = 2131034915;

        private color() {}
    }

    public static final class drawable {
        public static int bg_icon_button = 2131165305;
        public static int ic_launcher_background = 2131165350;

        private drawable() {}
    }

    public static final class id {
        public static int btnCompressPdf = 2131230823;
        public static int btnExtractPdf = 2131230824;
        public static int btnHistory = 2131230825;
        public static int btnImageFormat = 2131230826;
        public static int btnImageToPdf = 2131230827;
        public static int btnMenu = 2131230828;
        public static int btnMergePdf = 2131230829;
        public static int btnOcrImage = 2131230830;
        public static int btnOcrPdf = 2131230831;
        public static int btnOrderedImages = 2131230832;
        public static int btnPdfToImage = 2131230833;
        public static int btnPdfToText = 2131230834;
        public static int btnPdfToWord = 2131230835;
        public static int btnPdfToZip = 2131230836;
        public static int btnProtectPdf = 2131230837;
        public static int btnQuickConvert = 2131230838;
        public static int btnRotatePdf = 2131230839;
        public static int btnScanCamera = 2131230840;
        public static int btnSplitPdf = 2131230841;
        public static int btnTextToPdf = 2131230842;
        public static int btnWatermarkPdf = 2131230843;
        public static int btnWordToPdf = 2131230844;
        public static int txtStatus = 2131231230;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class style {
        public static int SectionLabel = 2131755349;
        public static int Theme_AlreZoConverter = 2131755637;
        public static int TileButton = 2131755752;
        public static int TileButton_Blue = 2131755753;
        public static int TileButton_Cyan = 2131755754;
        public static int TileButton_Green = 2131755755;
        public static int TileButton_Indigo = 2131755756;
        public static int TileButton_Orange = 2131755757;
        public static int TileButton_Purple = 2131755758;
        public static int TileButton_Red = 2131755759;
        public static int TileButton_Teal = 2131755760;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 2131886080;

        private xml() {}
    }
}
