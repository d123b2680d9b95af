/*
 * Holds optional overrides for the one-key login page. LoginManager uses its own defaults for any
 * theme or view left null, and passes the four privacy strings on as clause text.
 */
package com.app.gy;

import android.widget.Button;
import android.widget.TextView;

import com.bratanix.cta.ELoginThemeConfig;

/**
 * 一键登录页面UI配置
 */
public class AuthUiConfig {
    //一键登录样式配置
    public ELoginThemeConfig themeConfig;
    //自定义"其他手机号登录"按钮
    public Button customButton;
    //自定义应用名称控件
    public TextView customTextView;
    //隐私条款文本，传给setPrivacyClauseText
    public String privacyText1="";
    public String privacyText2="";
    public String privacyText3="";
    public String privacyText4="";
}
