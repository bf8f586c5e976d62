/*
 * Builds the login screen by picking a tablet or phone layout, attaching a LoginAdapter to the
 * ViewPager and linking that pager to the TabLayout. On a tablet the adapter gets 1, so only the
 * account page exists, the tab strip is hidden and the title uses a font loaded from assets. On a
 * phone it gets 2, so both tabs show. The logo image is set last.
 */
package com.syrino.ecs_c04.ui.login

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04_hlwft.R

class LoginActivity  : BaseActivity(){

    private val TAG = "FXT LoginActivity"
    private var loginAdapter: LoginAdapter? = null
    override fun initView() {
        hideStatusBar()
        if (AppUtils.isTabletDevice(this)) {
            setContentView(R.layout.activity_login_pad)
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            // INVISIBLE hides the tabs but keeps their layout space, and the TabLayout is still
            // linked to the pager further down.
            tabLayout.setVisibility(View.INVISIBLE)
            // LoginAdapter uses this number both as its FragmentPagerAdapter behavior and as its
            // page count.
            loginAdapter = LoginAdapter(supportFragmentManager, 1)
            val typeFace = Typeface.createFromAsset(
                MyApplication.context?.getAssets(),
                "fonts/lianMengQiYiLuShuaiZhengRuiHeiTi.ttf"
            )
            val tvTitle = findViewById<TextView>(R.id.tv_title_name)
            tvTitle.setTypeface(typeFace)
        } else {
            setContentView(R.layout.activity_login)
            loginAdapter = LoginAdapter(supportFragmentManager, 2)
        }
        findViewById<ViewPager>(R.id.viewPager).adapter = loginAdapter
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1
        // setupWithViewPager builds the tabs from LoginAdapter.getPageTitle, one tab per page.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // logo depends on the customer build
        when (1) {
            // The when subject is the constant 1, so only this branch runs and ic_logo is always
            // shown.
            1 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_logo)
            }
            2 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_logo_1)
            }
            3, 4 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_logo_2)
            }
            5 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_logo_junshi)
            }
            else -> {

            }
        }
    }
}
