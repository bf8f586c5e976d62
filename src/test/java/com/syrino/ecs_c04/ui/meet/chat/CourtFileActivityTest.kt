package com.syrino.ecs_c04.ui.meet.chat

import android.content.Intent
import androidx.core.content.FileProvider
import com.syrino.ecs_c04.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The case files of a written trial, J13: the list, downloading a file and opening it. */
@RunWith(RobolectricTestRunner::class)
class CourtFileActivityTest : AppTest() {

    @Test
    fun J13_caseFileIsDownloadedAndOpened() {
        loginAs("13900000002", "Party@123")
        app.clickText("08:00 - 18:00")
        app.click("tv_file")
        assertTrue(app.current() is CourtFileActivity)

        app.clickText("借条.txt")

        // The downloaded file goes to a viewer through the app's FileProvider.
        val viewer = app.systemScreen()
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        val activity = app.current()
        val file = File(activity.getExternalFilesDir(null), "courtFile/" + viewer.data!!.lastPathSegment)
        assertEquals(FileProvider.getUriForFile(activity, "com.syrino.ecs_c04_hlwft.fileProvider", file), viewer.data)
        assertEquals("借条\n今借到陈原告人民币八万元整。\n", file.readText())
    }
}
