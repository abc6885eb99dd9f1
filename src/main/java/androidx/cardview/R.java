package androidx.cardview;

/**
 * to access resource.
 */
public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165272;
        public static final int cardview_default_elevation = 2131165273;
        public static final int cardview_default_radius = 2131165274;

        private dimen() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099691;
        public static final int cardview_light_background = 2131099692;
        public static final int cardview_shadow_end_color = 2131099693;
        public static final int cardview_shadow_start_color = 2131099694;

        private color() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131886096;
        public static final int CardView = 2131886311;
        public static final int CardView_Dark = 2131886312;
        public static final int CardView_Light = 2131886313;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {
                android.R.attr.minWidth,
                android.R.attr.minHeight,
                R.attr.cardBackgroundColor,
                R.attr.cardCornerRadius,
                R.attr.cardElevation,
                R.attr.cardMaxElevation,
                R.attr.cardPreventCornerOverlap,
                R.attr.cardUseCompatPadding,
                R.attr.contentPadding,
                R.attr.contentPaddingBottom,
                R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight,
                R.attr.contentPaddingTop
        };

        /*
          The system's default minWidth attribute.
          Constant Value: "16843071" (0x0101013f)
         */
        public static final int CardView_android_minWidth = 0;

        /*
          The system's default minHeight attribute.
          Constant Value: "16843072" (0x01010140)
         */
        public static final int CardView_android_minHeight = 1;

        /**
         * Background color for CardView.
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * Corner radius for CardView.
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * Elevation for CardView.
         */
        public static final int CardView_cardElevation = 4;

        /**
         * Maximum Elevation for CardView.
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * Whether CardView should prevent its content from overlapping the corners.
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /**
         * Whether CardView should add compat padding.
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /**
         * CardView's inner padding.
         */
        public static final int CardView_contentPadding = 8;

        /**
         * CardView's inner left padding.
         */
        public static final int CardView_contentPaddingLeft = 10;

        /**
         * CardView's inner right padding.
         */
        public static final int CardView_contentPaddingRight = 11;

        /**
         * CardView's inner top padding.
         */
        public static final int CardView_contentPaddingTop = 12;

        /**
         * CardView's inner bottom padding.
         */
        public static final int CardView_contentPaddingBottom = 9;

        private styleable() {
        }
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968704;
        public static final int cardCornerRadius = 2130968705;
        public static final int cardElevation = 2130968706;
        public static final int cardMaxElevation = 2130968708;
        public static final int cardPreventCornerOverlap = 2130968709;
        public static final int cardUseCompatPadding = 2130968710;
        public static final int cardViewStyle = 2130968711;
        public static final int contentPadding = 2130968823;
        public static final int contentPaddingBottom = 2130968824;
        public static final int contentPaddingLeft = 2130968826;
        public static final int contentPaddingRight = 2130968827;
        public static final int contentPaddingTop = 2130968829;

        private attr() {
        }
    }
}
