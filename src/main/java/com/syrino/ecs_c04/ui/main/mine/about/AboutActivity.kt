/*
 * Builds the about screen. It picks a tablet or phone layout, fills the version label from the
 * app's version name and the update text from Repository, sets the logo image, and closes itself
 * when the back frame is tapped. setContentView must run before any findViewById call, because
 * every lookup resolves against the layout chosen here.
 */
package com.syrino.ecs_c04.ui.main.mine.about

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R

class AboutActivity : BaseActivity() ,View.OnClickListener{
    override fun initView() {
        hideStatusBar()
        // Both layouts must define fl_back, tv_version, tv_update_info and imageView, because the
        // lookups below do not check which layout was set.
        if(AppUtils.isTabletDevice(this)){
            setContentView(R.layout.activity_about_pad)
        }else{
            setContentView(R.layout.activity_about)
        }
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // For a version name of 1.2.3, the label shows the prefix followed by "V1.2.3".
        tvVersion.text = "版本：" + "V" + ECSUtils.getAppVersionName(this)

        val tvUpdateInfo = findViewById<TextView>(R.id.tv_update_info)
        tvUpdateInfo.text = Repository.getUpdateInfo()

        // Logo variant; this build always uses the first one
        when (1) {
            1 ->{
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.login_logo_pad)
            }
            2 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_about_icon_1)
            }
            3 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_about_icon_2)
            }
            4 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_about_icon_3)
            }
            5 -> {
                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_about_icon_junshi)
            }
        }

    }

    override fun onClick(v: View?) {
        // v is compared with a fresh lookup of fl_back. Any other clicked view falls into the
        // empty else branch and nothing happens.
        when (v) {
            findViewById<FrameLayout>(R.id.fl_back) -> {
                finish()
            }
            else ->{

            }
        }
    }
}
