package pickerres;

/** Stand-in for the date-picker/calendar library that is not served here (see README, "Stand-ins"). Its R: the resources are the app's (layout/header_ltr.xml, header_rtl.xml, values/strings_calendar.xml). */
public final class R {
    private R() {
    }

    public static final class layout {
        public static final int header_ltr = zenneria.com.babelomra.R.layout.header_ltr;
        public static final int header_rtl = zenneria.com.babelomra.R.layout.header_rtl;
    }

    public static final class id {
        public static final int range_indicator = zenneria.com.babelomra.R.id.range_indicator;
        public static final int range_start_text = zenneria.com.babelomra.R.id.range_start_text;
        public static final int range_end_text = zenneria.com.babelomra.R.id.range_end_text;
        public static final int range_start_layout = zenneria.com.babelomra.R.id.range_start_layout;
        public static final int range_end_layout = zenneria.com.babelomra.R.id.range_end_layout;
    }

    public static final class string {
        public static final int range_start_label = zenneria.com.babelomra.R.string.range_start_label;
        public static final int range_end_label = zenneria.com.babelomra.R.string.range_end_label;
    }
}
