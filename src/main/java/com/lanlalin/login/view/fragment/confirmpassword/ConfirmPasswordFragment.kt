package com.lanlalin.login.view.fragment.confirmpassword

import androidx.fragment.app.Fragment

/** A page TemplateActivity hosts; it shows nothing beyond the title the template gives it. */
class ConfirmPasswordFragment : Fragment()
