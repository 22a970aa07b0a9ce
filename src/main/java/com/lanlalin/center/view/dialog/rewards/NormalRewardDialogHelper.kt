/*
 * Entry points that show a BaseRewardDialog for one or several NormalReward entries, with or
 * without a confirm listener.
 */
package com.lanlalin.center.view.dialog.rewards

import android.content.Context

class NormalRewardDialogHelper {
    companion object {
        @JvmStatic
        fun showRewardDialog(context: Context, data: NormalReward) {
            // Wraps the single reward in a one-element list and defers to the matching list
            // overload.
            val list = mutableListOf<NormalReward>().apply {
                add(data)
            }
            showRewardDialog(context,list)
        }

        @JvmStatic
        fun showRewardDialog(context: Context, data: NormalReward,listener :BaseRewardDialog.OnSureClickListener) {
            val list = mutableListOf<NormalReward>().apply {
                add(data)
            }
            showRewardDialog(context,list,listener)
        }

        @JvmStatic
        fun showRewardDialog(context: Context, data: List<NormalReward>) {
            // The overloads without a listener pass null in its place.
            BaseRewardDialog(context,data,null).show()
        }

        @JvmStatic
        fun showRewardDialog(context: Context, data: List<NormalReward>,listener :BaseRewardDialog.OnSureClickListener) {
            BaseRewardDialog(context,data,listener).show()
        }
    }
}
