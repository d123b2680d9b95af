package com.app.o;

import android.view.View;

/**
 * Click on a screen's title.
 */
public class TitleClickListener implements View.OnClickListener {
    /**
     * Empty: a title click does nothing unless onClick is overridden.
     */
    @Override
    public void onClick(View v) {
    }
}
