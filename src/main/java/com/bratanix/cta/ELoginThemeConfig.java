/*
 * Holds the auth page's look as a plain set of values. Callers fill a Builder through grouped
 * setters, build wraps that same Builder, and readers fetch values through getBuilder and the
 * Builder's getters. Nothing is checked or converted here: colors, sizes, offsets, typefaces and
 * drawable names are kept exactly as passed. Each setter takes a whole group of related values and
 * returns the builder for chaining, so a later call to the same setter replaces the earlier group
 * in full. A field that no call has set reads as 0, false or null.
 */
package com.bratanix.cta;

import android.graphics.Typeface;

/**
 * Theme of the one-login auth page: the values LoginManager sets through the Builder, which
 * AuthManager.buildAuthPageConfig copies into the one-login SDK's page config.
 */
public class ELoginThemeConfig {
    /**
     * The config keeps the Builder itself, not a copy, so setters called after build still change
     * what getBuilder returns.
     */
    private final Builder builder;

    /**
     * Private, so a config comes only from Builder.build.
     */
    private ELoginThemeConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * The builder that holds the values.
     */
    public Builder getBuilder() {
        // The config has no getters of its own; every value is read through this builder.
        return builder;
    }

    /**
     * Fluent setters (one per page part) and plain getters of the auth page's values; sizes in dp,
     * images by drawable name. Values no setter sets keep their defaults.
     */
    public static class Builder {
        /**
         * Null until setAuthBGImgPath runs.
         */
        private String authBGImgPath;
        /**
         * Set together by setStatusBar. Colors are stored as given; an unset color reads 0, which
         * as an ARGB int is fully transparent.
         */
        private int statusBarColor;
        private int navigationBarColor;
        private boolean lightColor;
        /**
         * Filled only by setAuthNavLayout. Unset, the height reads 0 and both flags read false.
         */
        private int navColor;
        private int authNavHeight;
        private boolean authNavTransparent;
        private boolean authNavGone;
        /**
         * The first four values belong to the auth page title and the last three to the privacy
         * page title; one setAuthNavTextView call sets all seven.
         */
        private String navText;
        private int navTextColor;
        private int navTextSize;
        private boolean navTextNormal;
        private String navWebViewText;
        private int navWebViewTextColor;
        private int navWebViewTextSize;
        /**
         * Typeface references are kept as passed; null stays null.
         */
        private Typeface navTextTypeface;
        private Typeface navWebViewTextTypeface;
        /**
         * The return image's name, size, hidden flag and offset change together in
         * setAuthNavReturnImgView.
         */
        private String navReturnImgPath;
        private int returnImgWidth;
        private int returnImgHeight;
        private boolean navReturnImgHidden;
        private int returnImgOffsetX;
        /**
         * The plain offsets and the _B offsets are stored side by side. Nothing here chooses
         * between them, so the reader gets both as passed.
         */
        private String logoImgPath;
        private int logoWidth;
        private int logoHeight;
        private boolean logoHidden;
        private int logoOffsetY;
        private int logoOffsetY_B;
        private int logoOffsetX;
        /**
         * setNumberView sets color, size and the three offsets; the typeface comes from a separate
         * setter and stays null without it.
         */
        private int numberColor;
        private int numberSize;
        private int numFieldOffsetY;
        private int numFieldOffsetY_B;
        private int numFieldOffsetX;
        private Typeface numberViewTypeface;
        /**
         * The switch-account text, look, hidden flag and offsets come from setSwitchView; its
         * typeface comes from setSwitchViewTypeface.
         */
        private String switchText;
        private int switchColor;
        private int switchSize;
        private boolean switchAccHidden;
        private int switchAccOffsetY;
        private int switchOffsetY_B;
        private int switchOffsetX;
        private Typeface switchViewTypeface;
        /**
         * Layout and text come from two setters. Calling only setLogBtnLayout leaves the text null
         * and its color and size at 0.
         */
        private String loginImgPath;
        private int logBtnWidth;
        private int logBtnHeight;
        private int logBtnOffsetY;
        private int logBtnOffsetY_B;
        private int logBtnOffsetX;
        private String loginButtonText;
        private int loginButtonColor;
        private int logBtnTextSize;
        /**
         * The slogan has color, size, offsets and a typeface here, but no field for its text.
         */
        private int sloganColor;
        private int sloganSize;
        private int sloganOffsetY;
        private int sloganOffsetY_B;
        private int sloganOffsetX;
        private Typeface sloganViewTypeface;
        /**
         * setPrivacyLayout sets the width and the three offsets together.
         */
        private int privacyLayoutWidth;
        private int privacyOffsetY;
        private int privacyOffsetY_B;
        private int privacyOffsetX;
        /**
         * privacyState is the check box's starting state, set along with both image names and the
         * box size.
         */
        private String unCheckedImgPath;
        private String checkedImgPath;
        private boolean privacyState;
        private int privacyCheckBoxWidth;
        private int privacyCheckBoxHeight;
        private int baseClauseColor;
        private int clauseColor;
        private int privacyClausetextSize;
        private String privacyTextViewTv1;
        private String privacyTextViewTv2;
        private String privacyTextViewTv3;
        private String privacyTextViewTv4;
        private Typeface privacyClauseBaseTextViewTypeface;
        private Typeface privacyClauseTextViewTypeface;
        private String privacyUnCheckedToastText;
        /**
         * Names and URLs pair by position: clause_name with clause_url, and likewise the _two and
         * _three pairs. setPrivacyClauseText sets all six, so a pair that is not wanted must be
         * passed as null.
         */
        private String clause_name;
        private String clause_url;
        private String clause_name_two;
        private String clause_url_two;
        private String clause_name_three;
        private String clause_url_three;
        private String loadingView;
        private int loadingViewWidth;
        private int loadingViewHeight;
        private int loadingViewOffsetRight;
        private boolean dialogTheme;
        private int dialogWidth;
        private int dialogHeight;
        private int dialogX;
        private int dialogY;
        private boolean dialogBottom;
        private boolean webViewDialogTheme;
        private boolean useNormalWebActivity;
        private Typeface logBtnTextViewTypeface;

        /**
         * 背景：图片名 (drawable)
         */
        public Builder setAuthBGImgPath(String authBGImgPath) {
            // Each call overwrites the previous name; the last call before the values are read
            // wins.
            this.authBGImgPath = authBGImgPath;
            return this;
        }

        /**
         * 状态栏颜色、导航栏颜色、浅色状态栏
         */
        public Builder setStatusBar(int statusBarColor, int navigationBarColor, boolean lightColor) {
            // All three are overwritten. To flip only the light flag, pass the current colors
            // again, e.g. setStatusBar(c, n, true) after setStatusBar(c, n, false).
            this.statusBarColor = statusBarColor;
            this.navigationBarColor = navigationBarColor;
            this.lightColor = lightColor;
            return this;
        }

        /**
         * 导航：背景色、高度、是否透明、是否隐藏
         */
        public Builder setAuthNavLayout(int navColor, int authNavHeight, boolean authNavTransparent, boolean authNavGone) {
            // All four change together. For example, setAuthNavLayout(color, 0, true, false) sets
            // height 0 even if an earlier call passed 49.
            this.navColor = navColor;
            this.authNavHeight = authNavHeight;
            this.authNavTransparent = authNavTransparent;
            this.authNavGone = authNavGone;
            return this;
        }

        /**
         * 导航：标题文字、颜色、大小、是否不加粗，隐私页标题文字、颜色、大小
         */
        public Builder setAuthNavTextView(String navText, int navTextColor, int navTextSize, boolean navTextNormal, String navWebViewText, int navWebViewTextColor, int navWebViewTextSize) {
            // Passing null for either text stores null; nothing falls back to a default title.
            this.navText = navText;
            this.navTextColor = navTextColor;
            this.navTextSize = navTextSize;
            this.navTextNormal = navTextNormal;
            this.navWebViewText = navWebViewText;
            this.navWebViewTextColor = navWebViewTextColor;
            this.navWebViewTextSize = navWebViewTextSize;
            return this;
        }

        /**
         * 导航：标题字体、隐私页标题字体
         */
        public Builder setAuthNavTextViewTypeface(Typeface navTextTypeface, Typeface navWebViewTextTypeface) {
            // Both typefaces are replaced, so setting only the nav title's typeface means passing
            // null or the existing value for the other.
            this.navTextTypeface = navTextTypeface;
            this.navWebViewTextTypeface = navWebViewTextTypeface;
            return this;
        }

        /**
         * 导航：返回按钮图片、宽、高、是否隐藏、横向偏移
         */
        public Builder setAuthNavReturnImgView(String navReturnImgPath, int returnImgWidth, int returnImgHeight, boolean navReturnImgHidden, int returnImgOffsetX) {
            // The hidden flag is kept next to the image and size; hiding the image does not clear
            // them.
            this.navReturnImgPath = navReturnImgPath;
            this.returnImgWidth = returnImgWidth;
            this.returnImgHeight = returnImgHeight;
            this.navReturnImgHidden = navReturnImgHidden;
            this.returnImgOffsetX = returnImgOffsetX;
            return this;
        }

        /**
         * Logo：图片、宽、高、是否隐藏、上偏移、下偏移、横向偏移
         */
        public Builder setLogoImgView(String logoImgPath, int logoWidth, int logoHeight, boolean logoHidden, int logoOffsetY, int logoOffsetY_B, int logoOffsetX) {
            // Seven values in one call. E.g. setLogoImgView("logo", 80, 80, false, 100, 0, 0)
            // stores width and height 80, top offset 100, and 0 for the _B and X offsets.
            this.logoImgPath = logoImgPath;
            this.logoWidth = logoWidth;
            this.logoHeight = logoHeight;
            this.logoHidden = logoHidden;
            this.logoOffsetY = logoOffsetY;
            this.logoOffsetY_B = logoOffsetY_B;
            this.logoOffsetX = logoOffsetX;
            return this;
        }

        /**
         * 号码：颜色、大小、上偏移、下偏移、横向偏移
         */
        public Builder setNumberView(int numberColor, int numberSize, int numFieldOffsetY, int numFieldOffsetY_B, int numFieldOffsetX) {
            // Size and offsets are stored as given, with no unit conversion here.
            this.numberColor = numberColor;
            this.numberSize = numberSize;
            this.numFieldOffsetY = numFieldOffsetY;
            this.numFieldOffsetY_B = numFieldOffsetY_B;
            this.numFieldOffsetX = numFieldOffsetX;
            return this;
        }

        /**
         * 号码：字体
         */
        public Builder setNumberViewTypeface(Typeface numberViewTypeface) {
            // Separate from setNumberView, so a later setNumberView call leaves the typeface
            // unchanged.
            this.numberViewTypeface = numberViewTypeface;
            return this;
        }

        /**
         * 切换账号：文字、颜色、大小、是否隐藏、上偏移、下偏移、横向偏移
         */
        public Builder setSwitchView(String switchText, int switchColor, int switchSize, boolean switchAccHidden, int switchAccOffsetY, int switchOffsetY_B, int switchOffsetX) {
            // The hidden flag is stored with the text and offsets, which are kept even when the
            // flag is true.
            this.switchText = switchText;
            this.switchColor = switchColor;
            this.switchSize = switchSize;
            this.switchAccHidden = switchAccHidden;
            this.switchAccOffsetY = switchAccOffsetY;
            this.switchOffsetY_B = switchOffsetY_B;
            this.switchOffsetX = switchOffsetX;
            return this;
        }

        /**
         * 切换账号：字体
         */
        public Builder setSwitchViewTypeface(Typeface switchViewTypeface) {
            // Separate from setSwitchView, so either can be called alone.
            this.switchViewTypeface = switchViewTypeface;
            return this;
        }

        /**
         * 登录按钮：背景图、宽、高、上偏移、下偏移、横向偏移
         */
        public Builder setLogBtnLayout(String loginImgPath, int logBtnWidth, int logBtnHeight, int logBtnOffsetY, int logBtnOffsetY_B, int logBtnOffsetX) {
            // Only the button's image, size and offsets; its text, color and text size keep their
            // earlier values.
            this.loginImgPath = loginImgPath;
            this.logBtnWidth = logBtnWidth;
            this.logBtnHeight = logBtnHeight;
            this.logBtnOffsetY = logBtnOffsetY;
            this.logBtnOffsetY_B = logBtnOffsetY_B;
            this.logBtnOffsetX = logBtnOffsetX;
            return this;
        }

        /**
         * 登录按钮：文字、颜色、大小
         */
        public Builder setLogBtnTextView(String loginButtonText, int loginButtonColor, int logBtnTextSize) {
            // Independent of setLogBtnLayout; the order of the two calls does not matter.
            this.loginButtonText = loginButtonText;
            this.loginButtonColor = loginButtonColor;
            this.logBtnTextSize = logBtnTextSize;
            return this;
        }

        /**
         * 标语：颜色、大小、上偏移、下偏移、横向偏移
         */
        public Builder setSloganView(int sloganColor, int sloganSize, int sloganOffsetY, int sloganOffsetY_B, int sloganOffsetX) {
            // Replaces all five slogan values at once.
            this.sloganColor = sloganColor;
            this.sloganSize = sloganSize;
            this.sloganOffsetY = sloganOffsetY;
            this.sloganOffsetY_B = sloganOffsetY_B;
            this.sloganOffsetX = sloganOffsetX;
            return this;
        }

        /**
         * 标语：字体
         */
        public Builder setSloganViewTypeface(Typeface sloganViewTypeface) {
            this.sloganViewTypeface = sloganViewTypeface;
            return this;
        }

        /**
         * 隐私区域：宽、上偏移、下偏移、横向偏移
         */
        public Builder setPrivacyLayout(int privacyLayoutWidth, int privacyOffsetY, int privacyOffsetY_B, int privacyOffsetX) {
            // The width and the three offsets are replaced together; unset, all read 0.
            this.privacyLayoutWidth = privacyLayoutWidth;
            this.privacyOffsetY = privacyOffsetY;
            this.privacyOffsetY_B = privacyOffsetY_B;
            this.privacyOffsetX = privacyOffsetX;
            return this;
        }

        /**
         * 隐私复选框：未选中图、选中图、默认是否选中、宽、高
         */
        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, boolean privacyState, int privacyCheckBoxWidth, int privacyCheckBoxHeight) {
            // Both image names and privacyState are replaced in one call; the box size must be
            // passed each time as well.
            this.unCheckedImgPath = unCheckedImgPath;
            this.checkedImgPath = checkedImgPath;
            this.privacyState = privacyState;
            this.privacyCheckBoxWidth = privacyCheckBoxWidth;
            this.privacyCheckBoxHeight = privacyCheckBoxHeight;
            return this;
        }

        /**
         * 隐私条款：普通文字颜色、条款颜色、字号
         */
        public Builder setPrivacyClauseView(int baseClauseColor, int clauseColor, int privacyClausetextSize) {
            // Three values for the clause area's text; the clause names themselves come from
            // setPrivacyClauseText.
            this.baseClauseColor = baseClauseColor;
            this.clauseColor = clauseColor;
            this.privacyClausetextSize = privacyClausetextSize;
            return this;
        }

        /**
         * 隐私条款：条款前后及之间的四段文字
         */
        public Builder setPrivacyTextView(String privacyTextViewTv1, String privacyTextViewTv2, String privacyTextViewTv3, String privacyTextViewTv4) {
            // All four segments are replaced; a segment passed as null reads back as null.
            this.privacyTextViewTv1 = privacyTextViewTv1;
            this.privacyTextViewTv2 = privacyTextViewTv2;
            this.privacyTextViewTv3 = privacyTextViewTv3;
            this.privacyTextViewTv4 = privacyTextViewTv4;
            return this;
        }

        /**
         * 隐私条款：普通文字字体、条款字体
         */
        public Builder setPrivacyClauseViewTypeface(Typeface privacyClauseBaseTextViewTypeface, Typeface privacyClauseTextViewTypeface) {
            // Both typefaces are replaced together, as in the other typeface setters.
            this.privacyClauseBaseTextViewTypeface = privacyClauseBaseTextViewTypeface;
            this.privacyClauseTextViewTypeface = privacyClauseTextViewTypeface;
            return this;
        }

        /**
         * 未勾选隐私时点击登录的提示
         */
        public Builder setPrivacyUnCheckedToastText(String privacyUnCheckedToastText) {
            // Stored as given; null when never set.
            this.privacyUnCheckedToastText = privacyUnCheckedToastText;
            return this;
        }

        /**
         * 隐私条款：三个条款的名称与地址
         */
        public Builder setPrivacyClauseText(String clause_name, String clause_url, String clause_name_two, String clause_url_two, String clause_name_three, String clause_url_three) {
            // Six values in one call; names and URLs are not checked against each other.
            this.clause_name = clause_name;
            this.clause_url = clause_url;
            this.clause_name_two = clause_name_two;
            this.clause_url_two = clause_url_two;
            this.clause_name_three = clause_name_three;
            this.clause_url_three = clause_url_three;
            return this;
        }

        /**
         * The theme with these values.
         */
        public ELoginThemeConfig build() {
            // Each call makes a new config around this same builder, so two configs built from one
            // builder share every value.
            return new ELoginThemeConfig(this);
        }

        /**
         * Plain reads with no default filled in: an unset String or Typeface is null, an int is 0
         * and a boolean is false.
         */
        public String getAuthBGImgPath() { return authBGImgPath; }
        public int getStatusBarColor() { return statusBarColor; }
        public int getNavigationBarColor() { return navigationBarColor; }
        public boolean isLightColor() { return lightColor; }
        public int getNavColor() { return navColor; }
        public int getAuthNavHeight() { return authNavHeight; }
        public boolean isAuthNavTransparent() { return authNavTransparent; }
        public boolean isAuthNavGone() { return authNavGone; }
        public String getNavText() { return navText; }
        public int getNavTextColor() { return navTextColor; }
        public int getNavTextSize() { return navTextSize; }
        public boolean isNavTextNormal() { return navTextNormal; }
        public String getNavWebViewText() { return navWebViewText; }
        public int getNavWebViewTextColor() { return navWebViewTextColor; }
        public int getNavWebViewTextSize() { return navWebViewTextSize; }
        public Typeface getNavTextTypeface() { return navTextTypeface; }
        public Typeface getNavWebViewTextTypeface() { return navWebViewTextTypeface; }
        public String getNavReturnImgPath() { return navReturnImgPath; }
        public int getReturnImgWidth() { return returnImgWidth; }
        public int getReturnImgHeight() { return returnImgHeight; }
        public boolean isNavReturnImgHidden() { return navReturnImgHidden; }
        public int getReturnImgOffsetX() { return returnImgOffsetX; }
        public String getLogoImgPath() { return logoImgPath; }
        public int getLogoWidth() { return logoWidth; }
        public int getLogoHeight() { return logoHeight; }
        public boolean isLogoHidden() { return logoHidden; }
        public int getLogoOffsetY() { return logoOffsetY; }
        public int getLogoOffsetY_B() { return logoOffsetY_B; }
        public int getLogoOffsetX() { return logoOffsetX; }
        public int getNumberColor() { return numberColor; }
        public int getNumberSize() { return numberSize; }
        public int getNumFieldOffsetY() { return numFieldOffsetY; }
        public int getNumFieldOffsetY_B() { return numFieldOffsetY_B; }
        public int getNumFieldOffsetX() { return numFieldOffsetX; }
        public Typeface getNumberViewTypeface() { return numberViewTypeface; }
        public String getSwitchText() { return switchText; }
        public int getSwitchColor() { return switchColor; }
        public int getSwitchSize() { return switchSize; }
        public boolean isSwitchAccHidden() { return switchAccHidden; }
        public int getSwitchAccOffsetY() { return switchAccOffsetY; }
        public int getSwitchOffsetY_B() { return switchOffsetY_B; }
        public int getSwitchOffsetX() { return switchOffsetX; }
        public Typeface getSwitchViewTypeface() { return switchViewTypeface; }
        public String getLoginImgPath() { return loginImgPath; }
        public int getLogBtnWidth() { return logBtnWidth; }
        public int getLogBtnHeight() { return logBtnHeight; }
        public int getLogBtnOffsetY() { return logBtnOffsetY; }
        public int getLogBtnOffsetY_B() { return logBtnOffsetY_B; }
        public int getLogBtnOffsetX() { return logBtnOffsetX; }
        public String getLoginButtonText() { return loginButtonText; }
        public int getLoginButtonColor() { return loginButtonColor; }
        public int getLogBtnTextSize() { return logBtnTextSize; }
        public int getSloganColor() { return sloganColor; }
        public int getSloganSize() { return sloganSize; }
        public int getSloganOffsetY() { return sloganOffsetY; }
        public int getSloganOffsetY_B() { return sloganOffsetY_B; }
        public int getSloganOffsetX() { return sloganOffsetX; }
        public Typeface getSloganViewTypeface() { return sloganViewTypeface; }
        public int getPrivacyLayoutWidth() { return privacyLayoutWidth; }
        public int getPrivacyOffsetY() { return privacyOffsetY; }
        public int getPrivacyOffsetY_B() { return privacyOffsetY_B; }
        public int getPrivacyOffsetX() { return privacyOffsetX; }
        public String getUnCheckedImgPath() { return unCheckedImgPath; }
        public String getCheckedImgPath() { return checkedImgPath; }
        public boolean isPrivacyState() { return privacyState; }
        public int getPrivacyCheckBoxWidth() { return privacyCheckBoxWidth; }
        public int getPrivacyCheckBoxHeight() { return privacyCheckBoxHeight; }
        public int getBaseClauseColor() { return baseClauseColor; }
        public int getClauseColor() { return clauseColor; }
        public int getPrivacyClausetextSize() { return privacyClausetextSize; }
        public String getPrivacyTextViewTv1() { return privacyTextViewTv1; }
        public String getPrivacyTextViewTv2() { return privacyTextViewTv2; }
        public String getPrivacyTextViewTv3() { return privacyTextViewTv3; }
        public String getPrivacyTextViewTv4() { return privacyTextViewTv4; }
        public Typeface getPrivacyClauseBaseTextViewTypeface() { return privacyClauseBaseTextViewTypeface; }
        public Typeface getPrivacyClauseTextViewTypeface() { return privacyClauseTextViewTypeface; }
        public String getPrivacyUnCheckedToastText() { return privacyUnCheckedToastText; }
        public String getClause_name() { return clause_name; }
        public String getClause_url() { return clause_url; }
        public String getClause_name_two() { return clause_name_two; }
        public String getClause_url_two() { return clause_url_two; }
        public String getClause_name_three() { return clause_name_three; }
        public String getClause_url_three() { return clause_url_three; }
        public String getLoadingView() { return loadingView; }
        public int getLoadingViewWidth() { return loadingViewWidth; }
        public int getLoadingViewHeight() { return loadingViewHeight; }
        public int getLoadingViewOffsetRight() { return loadingViewOffsetRight; }
        public boolean isDialogTheme() { return dialogTheme; }
        public int getDialogWidth() { return dialogWidth; }
        public int getDialogHeight() { return dialogHeight; }
        public int getDialogX() { return dialogX; }
        public int getDialogY() { return dialogY; }
        public boolean isDialogBottom() { return dialogBottom; }
        public boolean isWebViewDialogTheme() { return webViewDialogTheme; }
        public boolean isUseNormalWebActivity() { return useNormalWebActivity; }
        public Typeface getLogBtnTextViewTypeface() { return logBtnTextViewTypeface; }
    }
}
