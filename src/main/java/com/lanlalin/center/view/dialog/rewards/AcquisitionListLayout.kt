package com.lanlalin.center.view.dialog.rewards

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** How the acquisition list lays out its goods: rows of three. */
class AcquisitionListLayout {
    fun layoutManager(context: Context): RecyclerView.LayoutManager = GridLayoutManager(context, 3)
}
