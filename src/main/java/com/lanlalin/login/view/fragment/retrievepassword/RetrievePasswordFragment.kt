/*
 * Inflates fragment_retrieve_password through DataBindingUtil. It then gives the binding a
 * RetrievePasswordViewModel built from the host activity and the account appeal URL, and the
 * binding routes the four button clicks to it. ReportHelper exposes the retrieve-password click
 * report as a static method.
 */
package com.lanlalin.login.view.fragment.retrievepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.lanlalin.center.router.moduleApplication.BaseModuleApp
import com.lanlalin.login.R
import com.lanlalin.login.databinding.FragmentRetrievePasswordBinding

/** The four retrieve-password choices, bound to RetrievePasswordViewModel (lost account opens the appeal page). */
class RetrievePasswordFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentRetrievePasswordBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_retrieve_password, container, false)
        // requireActivity throws if the fragment is not attached to an activity.
        binding.viewModel = RetrievePasswordViewModel(requireActivity(), BaseModuleApp.getAccountAppealUrl())
        return binding.root
    }

    /** The retrieve-account event, for callers outside this screen (ILoginService.retrieveAccountReport). */
    object ReportHelper {
        /**
         * JvmStatic lets Java callers write RetrievePasswordFragment.ReportHelper.report(...)
         * without going through INSTANCE.
         */
        @JvmStatic
        fun report(schemeId: Int, pageValue: Int) = RetrievePasswordEventReporter.report(schemeId, pageValue)
    }
}
