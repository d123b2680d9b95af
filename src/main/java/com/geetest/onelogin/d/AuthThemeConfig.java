package com.geetest.onelogin.d;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The auth page's theme (OneLoginActivity, WindowStyleUtils): built with {@link Builder}. Sizes and offsets are in dp,
 * text sizes in sp, images are drawable names looked up in the app's package. An offset "_B" counts from the
 * bottom and is used when the plain offset is 0. OneLoginActivity reads the fields.
 */
public class AuthThemeConfig {
    public String authBgImg;
    /**
     * The title bar defaults to white and 49 dp, neither transparent nor gone.
     */
    public int navColor = Color.WHITE;
    public int navHeight = 49;
    public boolean navTransparent;
    public boolean navGone;
    /**
     * 0 means leave the bar as it is, so a fully transparent colour (also 0) cannot be asked for
     * here.
     */
    public int statusBarColor;
    public int navigationBarColor;
    public boolean lightStatusBar;
    public String loadingView;
    public int loadingWidth;
    public int loadingHeight;
    public int loadingOffsetRight;
    public boolean dialogStyle;
    public int dialogWidth;
    public int dialogHeight;
    public int dialogX;
    public int dialogY;
    public boolean dialogBottom;
    public boolean webViewDialogStyle;
    public String navReturnImg;
    /**
     * The back button defaults to 24 × 24 dp with an x offset of 12 dp.
     */
    public int navReturnWidth = 24;
    public int navReturnHeight = 24;
    public boolean navReturnHidden;
    public int navReturnOffsetX = 12;
    public String navText = "";
    public int navTextColor = Color.BLACK;
    /**
     * The title and the privacy page's title both default to 17 sp. The privacy page's title has
     * its own text, colour, size and typeface.
     */
    public int navTextSize = 17;
    public boolean navTextNormal;
    public String navWebViewText = "";
    public int navWebViewTextColor = Color.BLACK;
    public int navWebViewTextSize = 17;
    public String logoImg;
    public int logoWidth = 80;
    public int logoHeight = 80;
    public boolean logoHidden;
    /**
     * The logo starts 90 dp from the top. The bottom offset is used only when this is 0, so
     * logoOffsetYB has no effect until this is set to 0.
     */
    public int logoOffsetY = 90;
    public int logoOffsetYB;
    public int logoOffsetX;
    public int numberColor = Color.BLACK;
    public int numberSize = 20;
    /**
     * The number, switch and login button start at 210, 249 and 324 dp from the top, in that order
     * down the page.
     */
    public int numberOffsetY = 210;
    public int numberOffsetYB;
    public int numberOffsetX;
    public Typeface numberTypeface;
    public String switchText = "";
    public int switchColor = 0xff3973ff;
    public int switchSize = 14;
    public boolean switchHidden;
    public int switchOffsetY = 249;
    public int switchOffsetYB;
    public int switchOffsetX;
    public Typeface switchTypeface;
    public String loginImg;
    public int loginWidth = 295;
    public int loginHeight = 50;
    public int loginOffsetY = 324;
    public int loginOffsetYB;
    public int loginOffsetX;
    public String loginText = "一键登录";
    public int loginTextColor = Color.WHITE;
    public int loginTextSize = 15;
    public Typeface loginTypeface;
    public int sloganColor = 0xffa8a8a8;
    public int sloganSize = 10;
    /**
     * The slogan has no top offset by default, so it sits 70 dp from the bottom. A non-zero
     * sloganOffsetY takes over from that.
     */
    public int sloganOffsetY;
    public int sloganOffsetYB = 70;
    public int sloganOffsetX;
    public Typeface sloganTypeface;
    public int privacyWidth = 256;
    /**
     * The privacy area works the same way: 18 dp from the bottom unless privacyOffsetY is
     * non-zero.
     */
    public int privacyOffsetY;
    public int privacyOffsetYB = 18;
    public int privacyOffsetX;
    public boolean useNormalWebActivity;
    public String uncheckedImg;
    public String checkedImg;
    public boolean privacyChecked;
    /**
     * The check box defaults to 13 × 13 dp and starts unchecked, since privacyChecked is false.
     */
    public int checkBoxWidth = 13;
    public int checkBoxHeight = 13;
    /**
     * These are four pieces around the clauses: before the first, between the first and second,
     * between the second and third, and after the last.
     */
    public String[] privacyTexts = {"登录即同意", "和", "、", "并使用本机号码登录"};
    /**
     * Name/URL pairs sit at 0/1, 2/3 and 4/5. All names are empty by default, so no clause shows
     * until setPrivacyClauseText is called.
     */
    public String[] clauses = {"", "", "", "", "", ""};
    public int baseClauseColor = 0xffa8a8a8;
    public int clauseColor = 0xff3973ff;
    public int clauseTextSize = 10;
    public Typeface navTextTypeface;
    public Typeface navWebViewTextTypeface;
    public Typeface clauseBaseTypeface;
    public Typeface clauseTypeface;
    public String uncheckedToast = "请同意服务条款";

    /** Status bar colour; 0 leaves it as it is. */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    /** Navigation bar colour; 0 leaves it as it is. */
    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    /** Whether the status bar has dark icons on a light colour. */
    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    /** Whether the auth page shows as a dialog. */
    public boolean isDialogStyle() {
        return dialogStyle;
    }

    /** Dialog width in dp. */
    public int getDialogWidth() {
        return dialogWidth;
    }

    /** Dialog height in dp. */
    public int getDialogHeight() {
        return dialogHeight;
    }

    /** Dialog x offset in dp. */
    public int getDialogX() {
        return dialogX;
    }

    /** Dialog y offset in dp. */
    public int getDialogY() {
        return dialogY;
    }

    /** Whether the dialog sits at the bottom of the screen. */
    public boolean isDialogBottom() {
        return dialogBottom;
    }

    /** Whether the privacy (web) page shows as a dialog too. */
    public boolean isAuthPageEnabled() {
        // Reads webViewDialogStyle, which only setDialogTheme sets.
        return webViewDialogStyle;
    }

    /** Builder of the theme; build() builds it. */
    public static class Builder {
        /**
         * One instance is filled in place, and build() hands back that same object. Later setter
         * calls still change a theme already built, and two build() calls give the same object.
         */
        private final AuthThemeConfig config = new AuthThemeConfig();

        /** Background image of the page. */
        public Builder setAuthBGImgPath(String authBgImg) {
            config.authBgImg = authBgImg;
            return this;
        }

        /** Title bar: colour, height, transparent, gone. */
        public Builder setAuthNavLayout(int navColor, int navHeight, boolean navTransparent, boolean navGone) {
            // Each setter writes all of its fields at once. To change one, pass the others'
            // current or default values again.
            config.navColor = navColor;
            config.navHeight = navHeight;
            config.navTransparent = navTransparent;
            config.navGone = navGone;
            return this;
        }

        /** Status bar colour, navigation bar colour, light status bar. */
        public Builder setStatusBar(int statusBarColor, int navigationBarColor, boolean lightStatusBar) {
            config.statusBarColor = statusBarColor;
            config.navigationBarColor = navigationBarColor;
            config.lightStatusBar = lightStatusBar;
            return this;
        }

        /** Loading image shown in the login button while the token is requested: image, width, height, right offset. */
        public Builder setLoadingView(String loadingView, int width, int height, int offsetRight) {
            config.loadingView = loadingView;
            config.loadingWidth = width;
            config.loadingHeight = height;
            config.loadingOffsetRight = offsetRight;
            return this;
        }

        /** Dialog style: on, width, height, x, y, at the bottom, privacy page as dialog too. */
        public Builder setDialogTheme(boolean dialogStyle, int width, int height, int x, int y, boolean bottom, boolean webViewDialogStyle) {
            config.dialogStyle = dialogStyle;
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogX = x;
            config.dialogY = y;
            config.dialogBottom = bottom;
            config.webViewDialogStyle = webViewDialogStyle;
            return this;
        }

        /** Back button of the title bar: image, width, height, hidden, x offset. */
        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean hidden, int offsetX) {
            config.navReturnImg = img;
            config.navReturnWidth = width;
            config.navReturnHeight = height;
            config.navReturnHidden = hidden;
            config.navReturnOffsetX = offsetX;
            return this;
        }

        /** Title: text, colour, size, normal weight; the privacy page's title: text, colour, size. */
        public Builder setAuthNavTextView(String text, int color, int size, boolean normal, String webText, int webColor, int webSize) {
            config.navText = text;
            config.navTextColor = color;
            config.navTextSize = size;
            config.navTextNormal = normal;
            config.navWebViewText = webText;
            config.navWebViewTextColor = webColor;
            config.navWebViewTextSize = webSize;
            return this;
        }

        /** Logo: image, width, height, hidden, y, y from bottom, x. */
        public Builder setLogoImgView(String img, int width, int height, boolean hidden, int offsetY, int offsetYB, int offsetX) {
            // Passing 0 for offsetY switches the logo to bottom anchoring with offsetYB. For
            // example, (…, 0, 40, 0) puts it 40 dp from the bottom.
            config.logoImg = img;
            config.logoWidth = width;
            config.logoHeight = height;
            config.logoHidden = hidden;
            config.logoOffsetY = offsetY;
            config.logoOffsetYB = offsetYB;
            config.logoOffsetX = offsetX;
            return this;
        }

        /** Masked number: colour, size, y, y from bottom, x. */
        public Builder setNumberView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            config.numberColor = color;
            config.numberSize = size;
            config.numberOffsetY = offsetY;
            config.numberOffsetYB = offsetYB;
            config.numberOffsetX = offsetX;
            return this;
        }

        /** Masked number's typeface. */
        public Builder setNumberViewTypeface(Typeface typeface) {
            config.numberTypeface = typeface;
            return this;
        }

        /** Switch button: text, colour, size, hidden, y, y from bottom, x. */
        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetYB, int offsetX) {
            config.switchText = text;
            config.switchColor = color;
            config.switchSize = size;
            config.switchHidden = hidden;
            config.switchOffsetY = offsetY;
            config.switchOffsetYB = offsetYB;
            config.switchOffsetX = offsetX;
            return this;
        }

        /** Login button: background image, width, height, y, y from bottom, x. */
        public Builder setLogBtnLayout(String img, int width, int height, int offsetY, int offsetYB, int offsetX) {
            // The defaults are 295 × 50 dp at 324 dp from the top. An offsetY of 0 uses offsetYB
            // from the bottom instead.
            config.loginImg = img;
            config.loginWidth = width;
            config.loginHeight = height;
            config.loginOffsetY = offsetY;
            config.loginOffsetYB = offsetYB;
            config.loginOffsetX = offsetX;
            return this;
        }

        /** Login button text, colour, size. */
        public Builder setLogBtnTextView(String text, int color, int size) {
            config.loginText = text;
            config.loginTextColor = color;
            config.loginTextSize = size;
            return this;
        }

        /** Slogan (the operator's name): colour, size, y, y from bottom, x. */
        public Builder setSloganView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            // The default is offsetY 0 with offsetYB 70. Passing a non-zero offsetY moves the
            // slogan to top anchoring.
            config.sloganColor = color;
            config.sloganSize = size;
            config.sloganOffsetY = offsetY;
            config.sloganOffsetYB = offsetYB;
            config.sloganOffsetX = offsetX;
            return this;
        }

        /** Privacy area: width, y, y from bottom, x, open clauses in the app's own web page. */
        public Builder setPrivacyLayout(int width, int offsetY, int offsetYB, int offsetX, boolean useNormalWebActivity) {
            config.privacyWidth = width;
            config.privacyOffsetY = offsetY;
            config.privacyOffsetYB = offsetYB;
            config.privacyOffsetX = offsetX;
            config.useNormalWebActivity = useNormalWebActivity;
            return this;
        }

        /** Privacy check box: unchecked image, checked image, checked at start, width, height. */
        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height) {
            config.uncheckedImg = unchecked;
            config.checkedImg = checked;
            config.privacyChecked = isChecked;
            config.checkBoxWidth = width;
            config.checkBoxHeight = height;
            return this;
        }

        /** Privacy text pieces: before the clauses, between them (two), after them. */
        public Builder setPrivacyTextView(String tv1, String tv2, String tv3, String tv4) {
            // The array is replaced as given; null pieces are stored as null.
            config.privacyTexts = new String[]{tv1, tv2, tv3, tv4};
            return this;
        }

        /** Up to three clauses: name and URL each; an empty name leaves a clause out. */
        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) {
            // The six values replace the array as given, and nothing is checked.
            config.clauses = new String[]{name1, url1, name2, url2, name3, url3};
            return this;
        }

        /** Privacy text colour, clause colour, text size. */
        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int textSize) {
            config.baseClauseColor = baseColor;
            config.clauseColor = clauseColor;
            config.clauseTextSize = textSize;
            return this;
        }

        /** Typefaces of the title and the privacy page's title. */
        public Builder setAuthNavTextViewTypeface(Typeface navText, Typeface navWebViewText) {
            config.navTextTypeface = navText;
            config.navWebViewTextTypeface = navWebViewText;
            return this;
        }

        /** Switch button typeface. */
        public Builder setSwitchViewTypeface(Typeface typeface) {
            config.switchTypeface = typeface;
            return this;
        }

        /** Login button typeface. */
        public Builder setLogBtnTextViewTypeface(Typeface typeface) {
            config.loginTypeface = typeface;
            return this;
        }

        /** Slogan typeface. */
        public Builder setSloganViewTypeface(Typeface typeface) {
            config.sloganTypeface = typeface;
            return this;
        }

        /** Typefaces of the privacy text and the clauses. */
        public Builder setPrivacyClauseViewTypeface(Typeface base, Typeface clause) {
            config.clauseBaseTypeface = base;
            config.clauseTypeface = clause;
            return this;
        }

        /** Toast shown when login is tapped with the privacy box unchecked. */
        public Builder setPrivacyUnCheckedToastText(String toast) {
            config.uncheckedToast = toast;
            return this;
        }

        /** Builds the theme. */
        public AuthThemeConfig build() {
            return config;
        }
    }
}
