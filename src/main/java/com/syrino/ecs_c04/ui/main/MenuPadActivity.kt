/*
 * Activity whose only view setup inflates the activity_menu_pad layout.
 */
package com.syrino.ecs_c04.ui.main

import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04_hlwft.R

class MenuPadActivity : BaseActivity() {
    override fun initView() {
        setContentView(R.layout.activity_menu_pad)
    }


}
