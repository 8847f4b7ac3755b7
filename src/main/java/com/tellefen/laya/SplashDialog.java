/*
 * Covers the screen with a full-screen, title-less dialog whose content is a single solid-colour
 * view, built fresh on each showSplash call and shown at once.
 */
package com.tellefen.laya;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Full-screen splash over the activity until the script hides it; a plain blue placeholder.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void showSplash() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.rgb(0x20, 0x40, 0xA0));
        setContentView(view);
        show();
    }
}
