package com.lanlalin.login.view.activity.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanlalin.login.R

/** The sign-in screen: its title, and a back button when the intent asks for one ("key.is.with.back.btn"). */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.login_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(intent.getBooleanExtra("key.is.with.back.btn", false))
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
