package com.lanlalin.login.view.fragment.account

import androidx.fragment.app.Fragment

/** A page TemplateActivity hosts; it shows nothing beyond the title the template gives it. */
class SetAccountFragment : Fragment()
