/*
 * Callers put the fragment's class name, title, optional icon resource and argument bundle under
 * the companion's keys. onCreate sets the title and logo every time, but builds the fragment only
 * on a first start.
 */
package com.lanlalin.center.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** One screen for many pages: the fragment class named in the intent, under the intent's title and icon. */
class TemplateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(TITLE)
        val icon = intent.getIntExtra(ICON, 0)
        if (icon != 0) supportActionBar?.apply { setLogo(icon); setDisplayUseLogoEnabled(true); setDisplayShowHomeEnabled(true) }
        // After recreation the fragment manager restores its fragment itself, so building another
        // here would add a second copy.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(ARGS)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }

    companion object {
        const val FRAGMENT = "template.fragment"
        const val TITLE = "template.title"
        const val ICON = "template.icon"
        const val ARGS = "template.args"
    }
}
