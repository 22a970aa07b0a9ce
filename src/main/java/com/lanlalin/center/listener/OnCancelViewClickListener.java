package com.lanlalin.center.listener;

import android.view.View;

/** Told when a dialog's cancel button is clicked. */
public interface OnCancelViewClickListener {
    void onCancelClick(View view);
}
