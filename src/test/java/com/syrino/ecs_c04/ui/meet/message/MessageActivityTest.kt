/*
 * Checks a trial's case-information screen: its texts, the evidence grid counted through the
 * RecyclerView adapter, uploading a picture through the system picker, and deleting. Two failure
 * cases follow: a deletion made on another device, and an upload after the sessions expire.
 */
package com.syrino.ecs_c04.ui.meet.message

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.main.home.OtherUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A trial's case information and the user's evidence, J14: the grid, uploading a picture, deleting. */
@RunWith(RobolectricTestRunner::class)
class MessageActivityTest : AppTest() {

    /**
     * The number of evidence items in the grid.
     */
    private fun evidence() = (app.view("rv_evidences") as RecyclerView).adapter!!.itemCount

    /** "上传证据", and the system picker answers with a picture. */
    private fun uploadPicture() {
        app.click("tv_upload_evidence")
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "receipt.png")
        // Writes a blank 64x48 PNG into the cache folder and answers the picker with its file URI.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture)
        app.answer(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    @Test
    fun J14_caseInformationAndEvidenceUploadAndDelete() {
        loginAs("13900000002", "Party@123")
        app.clickText("案件信息")
        assertTrue(app.current() is MessageActivity)
        // Each text must be found on the screen.
        for (shown in listOf("陈原告诉刘被告买卖合同纠纷", "(2024)川0101民初1号", "买卖合同纠纷", "张法官", "王陪审员", "李书记员", "陈原告,刘被告")) {
            app.text(shown)
        }
        assertEquals(0, evidence())

        uploadPicture()
        assertTrue(app.current() is MessageActivity)
        assertEquals(1, evidence())

        app.click("iv_evidence_delete")
        assertEquals(0, evidence())
    }

    @Test
    fun J14_deletingEvidenceThatIsGoneFails() {
        loginAs("clerk01", "Clerk@123")
        app.clickText("案件信息")
        // The clerk starts with two items; after the first is deleted on another device, deleting
        // it here fails and the list still shows two.
        assertEquals(2, evidence())
        // The clerk deletes the first one on another device.
        OtherUser(server, "clerk01", "Clerk@123").call("rtpcasedossier/deleteDossierForParty.action",
            """{"fileCode":"FS0001","dossierCode":"DS02"}""")

        app.click("iv_evidence_delete")
        assertEquals("删除证据失败", toast())
        assertEquals(2, evidence())
    }

    @Test
    fun J14_uploadRefusedOnceTheSessionEnded() {
        loginAs("13900000002", "Party@123")
        app.clickText("案件信息")
        // Expiring sessions first makes the upload fail with a toast and adds no item.
        server.expireSessions()
        uploadPicture()
        assertTrue(shown("发送失败"))
        assertEquals(0, evidence())
    }
}
