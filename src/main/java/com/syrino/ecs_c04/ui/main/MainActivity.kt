package com.syrino.ecs_c04.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.model.eventbus.FinishMainMessage
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.ecs_c04.netty.client.NettyClientCache
import com.syrino.ecs_c04.ui.main.case_.CaseManageFragment
import com.syrino.ecs_c04.ui.main.home.HomeFragment
import com.syrino.ecs_c04.ui.main.mine.MineFragment
import com.syrino.ecs_c04_hlwft.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen after login: today's trials, case management and the account page in tabs.
 * A party who logged in with a trial code ("loginTrialCode") manages no cases, so gets no case tab.
 */
class MainActivity : BaseActivity() {

    override fun initView() {
        setContentView(R.layout.activity_main)
        // BaseActivity's LogoutMessage handler only runs for a registered subscriber.
        EventBus.getDefault().register(this)
        val isParty = !intent.getStringExtra("loginTrialCode").isNullOrEmpty()
        val fragments: List<Fragment> =
            if (isParty) listOf(HomeFragment(), MineFragment())
            else listOf(HomeFragment(), CaseManageFragment(), MineFragment())
        val titles = if (isParty) arrayOf("庭审", "我的") else arrayOf("庭审", "案件", "我的")
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int) = titles[position]
        }
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
        // The user is logged in here: the push channel (chat, stage updates, signature requests)
        // connects to the gateway that the login reply named.
        NettyClientCache.conn()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(logoutMessage: LogoutMessage) {
        NettyClientCache.close()
        super.onEvent(logoutMessage)
    }

    /**
     * Posted when the user is kicked out of a hearing and sent back to login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(finishMainMessage: FinishMainMessage) {
        NettyClientCache.close()
        finish()
    }
}
