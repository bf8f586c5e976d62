/*
 * Checks that the about screen, reached from the account tab's tv_about, opens as AboutActivity
 * and shows the version text "版本：V1.0" in tv_version.
 */
package com.syrino.ecs_c04.ui.main.mine.about

import android.widget.TextView
import com.syrino.ecs_c04.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J40: the about screen. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : AppTest() {

    @Test
    fun J40_about_showsTheVersion() {
        loginAs("judge01", "Judge@123")
        app.clickText("我的")
        app.click("tv_about")
        assertTrue(app.current() is AboutActivity)
        assertEquals("版本：V1.0", (app.view("tv_version") as TextView).text)
    }
}
