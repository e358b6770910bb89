package com.tallafen.banji.base;

import android.app.Activity;

/**
 * What a screen offers to presenters, dialogs and network listeners.
 */
public interface Viewable {
    Activity getTargetActivity();

    void showToast(String msg);

    void showProgress(String msg);

    void hideProgress();
}
