/*
 * Shows a bottom-sheet wheel picker over a list of strings, starting at a given index, and reports
 * the chosen index when the confirm button is tapped. Cancel dismisses the sheet, while confirm
 * only calls the callback and leaves any dismissing to it.
 */
package com.lanlalin.center.view.dialog.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanlalin.center.R
import com.lanlalin.common.utils.SizeUtil
import com.weigan.loopview.LoopView
import rx.functions.Action1

class PickerDialog(
    var list: List<String?>,
    var initialPosition: Int,
    var selectCallback: Action1<Int>
) :
    BottomSheetDialogFragment() {

    /**
     * The system re-creates a shown sheet through this constructor after a rotation or a process
     * restore. The list and the callback lived only in the caller's instance, so that copy closes
     * itself in onCreate.
     */
    constructor() : this(emptyList(), 0, Action1 { })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(
            R.layout.fragment_picker_dialog,
            container,
            false
        )

        val loopView: LoopView = view.findViewById(R.id.loop_view)
        loopView.setItems(list)
        // The wheel takes a third of the device height, truncated by toInt, so a height of 1920
        // gives 633.
        loopView.layoutParams.height = (SizeUtil.getDeviceHeight(activity) * 0.33).toInt()
        loopView.setInitPosition(initialPosition)
        view.findViewById<ImageView>(R.id.btn_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<ImageView>(R.id.btn_sure).setOnClickListener {
            selectCallback.call(
                loopView.selectedItem
            )
        }
        return view
    }
}
