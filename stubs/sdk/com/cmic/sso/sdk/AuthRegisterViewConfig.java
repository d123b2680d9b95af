/*
 * Stand-in for the China Mobile SSO SDK (com.cmic.sso.sdk.AuthRegisterViewConfig): one custom view that the auth
 * page adds to its layout, with the parent it goes into and its click handler.
 */
package com.cmic.sso.sdk;

import android.view.View;

import com.cmic.sso.sdk.utils.rglistener.CustomInterface;

public class AuthRegisterViewConfig {
    private final View view;
    private final int rootViewId;
    private final CustomInterface customInterface;

    AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
        rootViewId = builder.rootViewId;
        customInterface = builder.customInterface;
    }

    /** The view to add. */
    public View getView() {
        return view;
    }

    /** Where it goes: 0 the page body, 1 the title bar. */
    public int getRootViewId() {
        return rootViewId;
    }

    /** Called with the page when the view is clicked; may be null. */
    public CustomInterface getCustomInterface() {
        return customInterface;
    }

    public static class Builder {
        private View view;
        private int rootViewId;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
