package com.lanlalin.common.listener;

import android.view.View;

/** Told when a dialog's button is clicked. */
public interface OnViewClickListener {
    void onClick(View view);
}
