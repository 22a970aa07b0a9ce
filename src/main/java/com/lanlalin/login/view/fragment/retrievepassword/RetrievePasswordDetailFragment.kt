/*
 * A fragment whose whole view is a WebView that loads the URL in its retrieve_password_url
 * argument.
 */
package com.lanlalin.login.view.fragment.retrievepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/** Shows the web page at its "retrieve_password_url" argument. */
class RetrievePasswordDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        WebView(requireContext()).apply { arguments?.getString("retrieve_password_url")?.let { loadUrl(it) } }
}
