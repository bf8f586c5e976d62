/*
 * Supplies the pages for the login pager. Position 0 is always account login, and position 1 is
 * trial-code login unless the adapter was built with 1. Each fragment is created on its first
 * request and cached in a field, so later getItem calls return the same instance.
 */
package com.syrino.ecs_c04.ui.login

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class LoginAdapter(private val fragmentManager: FragmentManager, private val behavior: Int) :
    FragmentPagerAdapter(fragmentManager, behavior) {

    private var accountFragment: AccountFragment? = null
    private var trailFragment: TrialCodeFragment? = null

    /**
     * These are the tab titles by position, and getPageTitle indexes the array directly, so only
     * positions 0 and 1 are valid.
     */
    private val array = arrayOf("账号登录", "庭审码")
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                return if (accountFragment == null) {
                    accountFragment = AccountFragment()
                    accountFragment!!
                } else accountFragment!!
            }
            1 -> {
                // single-page mode only shows the account login
                if (behavior == 1) {
                    return if (accountFragment == null) {
                        accountFragment = AccountFragment()
                        accountFragment!!
                    } else accountFragment!!
                }
                return if (trailFragment == null) {
                    trailFragment = TrialCodeFragment()
                    trailFragment!!
                } else trailFragment!!
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The page count is the behavior value. With 1 only position 0 is requested, and with 2 both
     * pages are. getItem throws for any position above 1.
     */
    override fun getCount(): Int {
        return behavior
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return array[position]
    }
}
