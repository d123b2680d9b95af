/*
 * Builds the auth page from the theme, the LoginDispatcher and the session that
 * OneLoginHelper.requestToken left behind, and closes at once when any of them is missing. The
 * login button starts the operator flow's token request and shows the loading view. The wrapped
 * callback's dismissLoading ends that state through the LoadingListener. Back and the switch
 * button send a failure result through the dispatcher, cancel it and finish. A static weak
 * reference to the open page lets OneLoginHelper.dismissAuthActivity close it. onDestroy clears
 * that reference and the listener, and detaches the app's registered views so the next page can
 * add them again.
 */
package com.geetest.onelogin.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.callback.CallbackDispatcher;
import com.geetest.onelogin.callback.json.ResultJsonBuilder;
import com.geetest.onelogin.config.SessionConfig;
import com.geetest.onelogin.constants.ErrorCodes;
import com.geetest.onelogin.d.AuthThemeConfig;
import com.geetest.onelogin.manager.LoginDispatcher;
import com.geetest.onelogin.util.ResourceUtils;
import com.geetest.onelogin.util.WindowStyleUtils;
import com.geetest.onelogin.utils.ListenerHolder;

import java.lang.ref.WeakReference;

/**
 * The auth page of a successful pre-token: masked number, login button (token request), privacy check box and
 * clauses, switch button, the app's registered custom views. Back gives a cancel result, switch a switch result.
 * Layout (gt_activity_onelogin), views and images are looked up by name in the app's package.
 */
public class OneLoginActivity extends Activity implements ListenerHolder.LoadingListener {
    /**
     * Weak so a finished page is not held in memory; it is set only after onCreate's checks pass,
     * and cleared in onDestroy.
     */
    private static volatile WeakReference<OneLoginActivity> current = new WeakReference<>(null);

    /**
     * Taken from OneLoginHelper in onCreate; every view setting below reads it, so no method here
     * may run before onCreate has passed its null checks.
     */
    private AuthThemeConfig theme;
    private LoginDispatcher dispatcher;
    private CheckBox checkBox;
    private View loading;

    /** Closes the open auth page, if any. */
    public static void closeCurrent() {
        // Reads the reference once into a local, so a concurrent onDestroy clearing it cannot
        // cause a null dereference between the check and the call.
        final OneLoginActivity activity = current.get();
        if (activity != null) {
            // finish is posted to the page's UI thread, because this static method may be called
            // from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = OneLoginHelper.getInstance().getThemeConfig();
        dispatcher = OneLoginHelper.getInstance().getLoginDispatcher();
        SessionConfig config = OneLoginHelper.getInstance().getSessionConfig();
        // Without a flow (no pre-token or an unknown operator) there is nothing to log in with.
        if (theme == null || dispatcher == null || dispatcher.getOperatorFlow() == null || config == null) {
            finish();
            return;
        }
        current = new WeakReference<>(this);
        // Must come before setContentView; Android rejects window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowStyleUtils.applyWindowStyle(this, theme);
        WindowStyleUtils.showAuthPage(this, theme);
        setContentView(ResourceUtils.inflateLayout("gt_activity_onelogin", this));

        image("gt_root", theme.authBgImg, null);
        View nav = view("gt_nav");
        nav.setBackgroundColor(theme.navTransparent ? Color.TRANSPARENT : theme.navColor);
        // Resizes the existing layout params in place, so the layout file's rules for the bar stay
        // in effect (place, by contrast, replaces them).
        nav.getLayoutParams().height = dp(theme.navHeight);
        nav.setVisibility(theme.navGone ? View.GONE : View.VISIBLE);
        ImageView back = image("gt_nav_back", theme.navReturnImg, "gt_nav_back");
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
        backParams.width = dp(theme.navReturnWidth);
        backParams.height = dp(theme.navReturnHeight);
        backParams.leftMargin = dp(theme.navReturnOffsetX);
        back.setVisibility(theme.navReturnHidden ? View.GONE : View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave(ErrorCodes.USER_CANCEL, "The user cancelled the login");
            }
        });
        // When navTextNormal is false the bold style of the theme's typeface is used;
        // Typeface.create accepts a null family and then gives the default bold face.
        text("gt_nav_title", theme.navText, theme.navTextColor, theme.navTextSize,
                theme.navTextNormal ? theme.navTextTypeface : Typeface.create(theme.navTextTypeface, Typeface.BOLD));

        View logo = image("gt_logo", theme.logoImg, "gt_logo");
        place(logo, theme.logoWidth, theme.logoHeight, theme.logoOffsetY, theme.logoOffsetYB, theme.logoOffsetX);
        logo.setVisibility(theme.logoHidden ? View.GONE : View.VISIBLE);
        // Width and height 0 mean wrap content, so the number and slogan size to their text.
        place(text("gt_number", config.getPhoneNumber(), theme.numberColor, theme.numberSize, theme.numberTypeface),
                0, 0, theme.numberOffsetY, theme.numberOffsetYB, theme.numberOffsetX);
        place(text("gt_slogan", slogan(config.getOperator()), theme.sloganColor, theme.sloganSize, theme.sloganTypeface),
                0, 0, theme.sloganOffsetY, theme.sloganOffsetYB, theme.sloganOffsetX);

        View login = image("gt_login", theme.loginImg, "gt_login_btn");
        place(login, theme.loginWidth, theme.loginHeight, theme.loginOffsetY, theme.loginOffsetYB, theme.loginOffsetX);
        text("gt_login_text", theme.loginText, theme.loginTextColor, theme.loginTextSize, theme.loginTypeface);
        loading = image("gt_loading", theme.loadingView, "gt_loading");
        // The size is changed only when both sides are positive; otherwise the layout file's size
        // and margin stay.
        if (theme.loadingWidth > 0 && theme.loadingHeight > 0) {
            loading.getLayoutParams().width = dp(theme.loadingWidth);
            loading.getLayoutParams().height = dp(theme.loadingHeight);
            ((RelativeLayout.LayoutParams) loading.getLayoutParams()).rightMargin = dp(theme.loadingOffsetRight);
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        TextView switchView = text("gt_switch", theme.switchText, theme.switchColor, theme.switchSize, theme.switchTypeface);
        place(switchView, 0, 0, theme.switchOffsetY, theme.switchOffsetYB, theme.switchOffsetX);
        // An empty switch text hides the button even when switchHidden is false, so no blank
        // clickable area remains.
        switchView.setVisibility(theme.switchHidden || TextUtils.isEmpty(theme.switchText) ? View.GONE : View.VISIBLE);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave(ErrorCodes.USER_SWITCH, "The user switched to another login");
            }
        });

        bindPrivacy();
        addRegisteredViews();
        // Registered last, once the loading view exists, so a dismiss cannot reach an unbuilt
        // page; the app's create callback likewise sees the finished page.
        ListenerHolder.getInstance().setLoadingListener(this);
        CallbackDispatcher.dispatchAuthActivityCreate(this);
    }

    /** Login button: needs the privacy box; click callbacks, then the flow's token request while loading shows. */
    void login() {
        // An unchecked privacy box stops the login with the theme's toast and sends no click
        // callbacks.
        if (!checkBox.isChecked()) {
            Toast.makeText(this, theme.uncheckedToast, Toast.LENGTH_SHORT).show();
            return;
        }
        // A visible loading view means a token request is already running; this guard stops
        // repeated taps from starting a second one.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }
        CallbackDispatcher.deliverLoginClick();
        CallbackDispatcher.postLoginClick();
        loading.setVisibility(View.VISIBLE);
        dispatcher.getOperatorFlow().requestToken();
    }

    /** Ends the loading state (a result came). */
    @Override
    public void dismiss() {
        // Posted to the UI thread so this works on whichever thread the result comes from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        leave(ErrorCodes.USER_CANCEL, "The user cancelled the login");
    }

    /** Gives the result of leaving the page, ends the session and closes the page. */
    private void leave(String code, String message) {
        // The failure result is sent before the dispatcher is cancelled, so it goes out while the
        // session is still live; then the page closes.
        dispatcher.sendFailure(ResultJsonBuilder.buildMessageJson(message), code);
        dispatcher.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here: a newer page may already have replaced the
        // reference, and it must stay.
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        if (ListenerHolder.getInstance().getLoadingListener() == this) {
            ListenerHolder.getInstance().setLoadingListener(null);
        }
        // The app's views can go on the next page.
        for (AuthRegisterViewConfig config : OneLoginHelper.getInstance().getRegisterViewConfigs().values()) {
            // A View can have only one parent, and adding it elsewhere while it still has one
            // throws, so each registered view is detached here for reuse.
            if (config.getView() != null && config.getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) config.getView().getParent()).removeView(config.getView());
            }
        }
    }

    /** Check box with the theme's images, privacy text with the clauses as links. */
    private void bindPrivacy() {
        View privacy = view("gt_privacy");
        place(privacy, theme.privacyWidth, 0, theme.privacyOffsetY, theme.privacyOffsetYB, theme.privacyOffsetX);
        checkBox = (CheckBox) view("gt_privacy_check");
        checkBox.getLayoutParams().width = dp(theme.checkBoxWidth);
        checkBox.getLayoutParams().height = dp(theme.checkBoxHeight);
        checkBox.setChecked(theme.privacyChecked);
        checkBox.setBackgroundResource(checkImage(theme.privacyChecked));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setBackgroundResource(checkImage(isChecked));
                CallbackDispatcher.dispatchPrivacyCheckBoxClick(isChecked);
            }
        });
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Four text pieces are interleaved with up to three clause links taken from name/url
        // pairs. For example, texts A, B, C, D with clause names n0, n1 and an empty third name
        // give "A n0 B n1 C D", where only n0 and n1 are links.
        for (int i = 0; i < 4; i++) {
            // A null piece adds nothing, so unused pieces can be left out of the theme.
            text.append(theme.privacyTexts[i] == null ? "" : theme.privacyTexts[i]);
            // A clause with an empty name is skipped along with its url; the last piece (i = 3)
            // never gets a clause after it.
            if (i < 3 && !TextUtils.isEmpty(theme.clauses[2 * i])) {
                final String name = theme.clauses[2 * i];
                final String url = theme.clauses[2 * i + 1];
                int start = text.length();
                text.append(name);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        CallbackDispatcher.dispatchPrivacyClick(name, url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(theme.clauseColor);
                        ds.setUnderlineText(false);
                        if (theme.clauseTypeface != null) {
                            ds.setTypeface(theme.clauseTypeface);
                        }
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView privacyText = text("gt_privacy_text", null, theme.baseClauseColor, theme.clauseTextSize,
                theme.clauseBaseTypeface);
        privacyText.setText(text);
        // The transparent highlight hides the tap colour, and LinkMovementMethod is what makes the
        // ClickableSpans respond to taps.
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Adds the app's views: root id 1 into the title bar, otherwise into the page body; clicks go to their handler. */
    private void addRegisteredViews() {
        for (final AuthRegisterViewConfig config : OneLoginHelper.getInstance().getRegisterViewConfigs().values()) {
            View custom = config.getView();
            if (custom == null) {
                continue;
            }
            // Detached first in case an earlier page still holds it; otherwise addView would
            // throw.
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            ((ViewGroup) view(config.getRootViewId() == 1 ? "gt_nav" : "gt_body")).addView(custom);
            if (config.getCustomInterface() != null) {
                custom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        config.getCustomInterface().onClick(OneLoginActivity.this);
                    }
                });
            }
        }
    }

    private int checkImage(boolean checked) {
        // The theme's images are looked up by their string form; when no such drawable exists, the
        // built-in gt_check_on or gt_check_off image is used.
        int id = ResourceUtils.getDrawableResource(checked ? String.valueOf(theme.checkedImg) : String.valueOf(theme.uncheckedImg), this);
        return id != 0 ? id : ResourceUtils.getDrawableResource(checked ? "gt_check_on" : "gt_check_off", this);
    }

    private static String slogan(String operator) {
        // The slogan follows the session's operator: CM and CU have their own text, and any other
        // code, including an empty one, gets the third text.
        if ("CM".equals(operator)) {
            return "中国移动提供认证服务";
        } else if ("CU".equals(operator)) {
            return "中国联通提供认证服务";
        }
        return "中国电信提供认证服务";
    }

    private View view(String name) {
        return findViewById(ResourceUtils.getIdResource(name, this));
    }

    /** Sets the named drawable (or the fallback) as image or background of the view. */
    private <T extends View> T image(String viewName, String drawable, String fallback) {
        View v = view(viewName);
        // A null name skips the lookup. When neither the name nor the fallback resolves, the view
        // keeps whatever image the layout gave it.
        int id = drawable == null ? 0 : ResourceUtils.getDrawableResource(drawable, this);
        if (id == 0 && fallback != null) {
            id = ResourceUtils.getDrawableResource(fallback, this);
        }
        if (id != 0) {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(id);
            } else {
                v.setBackgroundResource(id);
            }
        }
        @SuppressWarnings("unchecked")
        T t = (T) v;
        return t;
    }

    private TextView text(String viewName, String value, int color, int sizeSp, Typeface typeface) {
        TextView v = (TextView) view(viewName);
        // A null value keeps the text from the layout; colour, size (in sp) and typeface are set
        // either way.
        if (value != null) {
            v.setText(value);
        }
        v.setTextColor(color);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (typeface != null) {
            v.setTypeface(typeface);
        }
        return v;
    }

    /** Size in dp (0 = wrap), y from the top, or from the bottom when y is 0 and yB is set; x from the left or centred. */
    private void place(View v, int width, int height, int offsetY, int offsetYB, int offsetX) {
        // Brand-new params replace the view's old ones, so any rule or margin from the layout file
        // is dropped. For example, offsetY 0 with offsetYB 40 aligns the view to the bottom with
        // 40 dp of margin, while offsetY 0 with offsetYB 0 gives a top margin of 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width > 0 ? dp(width) : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? dp(height) : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (offsetY == 0 && offsetYB > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = dp(offsetYB);
        } else {
            params.topMargin = dp(offsetY);
        }
        // An offsetX of 0 centres the view horizontally, so a view cannot be placed flush left by
        // passing 0.
        if (offsetX == 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            params.leftMargin = dp(offsetX);
        }
        v.setLayoutParams(params);
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen density and truncates, e.g. 15 dp at density 1.5
        // gives 22.5, which becomes 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
