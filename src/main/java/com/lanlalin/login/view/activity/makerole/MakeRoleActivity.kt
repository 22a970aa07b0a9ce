package com.lanlalin.login.view.activity.makerole

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanlalin.center.entity.SetPasswordForm
import com.lanlalin.login.R

/** The role-making screen: its title and the account name of the form it is handed ("form"). */
class MakeRoleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.login_make_role)
        @Suppress("DEPRECATION")
        setContentView(TextView(this).apply { text = (intent.getSerializableExtra("form") as SetPasswordForm?)?.account })
    }
}
