/*
 * Stand-in for the China Mobile SSO SDK (com.cmic.sso.sdk): the click handler of a view registered on the auth
 * page.
 */
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
