/*
 * Tests the account tab, by default for the party 13900000001: profile and logout, the media and
 * notice switches, biometric login, cache clearing, log upload and the identity row. Each test
 * logs in through AppTest and acts on views by id. It then checks what the app saved through
 * Repository and LoginDao, what reached the SDK through SdkServer and HYClient, and the toasts
 * shown. Biometric support is set on Robolectric's shadow of the platform BiometricManager, and
 * the upload tests read the file the server stored or stop the server.
 */
package com.syrino.ecs_c04.ui.main.mine

import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.widget.TextView
import com.suke.widget.SwitchButton
import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.MainActivity
import com.syrino.sdk.HYClient
import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** J38, J41–J45: the account tab. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : AppTest() {

    /**
     * The default account is the party whose profile name J38 checks.
     */
    private fun openMine(account: String = "13900000001", password: String = "Party@123") {
        loginAs(account, password)
        app.clickText("我的")
    }

    private fun text(id: String) = (app.view(id) as TextView).text.toString()

    @Test
    fun J38_profileAndLogout_endsTheSdkLoginAndTheSavedLogin() {
        openMine()
        assertEquals("陈原告", text("tv_name"))
        // Login also signs the user in to the SDK as P0001.
        assertEquals("P0001", SdkServer.get().loggedInUser())
        app.click("tv_out_login")
        assertTrue(app.current() is LoginActivity)
        // Logout ends the SDK login (null) and empties the saved user code and the saved
        // hyusertoken.
        assertNull(SdkServer.get().loggedInUser())
        assertEquals("", Repository.getUserCode())
        assertEquals("", LoginDao.sharedPreferences().getString("hyusertoken", null))
    }

    @Test
    fun J41_mediaAndNoticeSwitches_savedAndAppliedToTheSdk() {
        openMine()
        // Each switch is toggled once and settled; all four Repository flags read true afterwards,
        // so all four start off.
        for (id in listOf("sb_high_definition", "sb_voice_type", "sb_msg_voice", "sb_shake")) {
            (app.view(id) as SwitchButton).toggle()
            app.settle()
        }
        assertTrue(Repository.getIsHighDefinition() && Repository.getVoiceType())
        assertTrue(Repository.getIsOpenMsgVoice() && Repository.getIsOpenMsgShake())
        // The next capture (a hearing's) is in 720p.
        HYClient.getHYCapture().setCaptureVideoOn(true)
        // Once high definition is on, starting capture gives a capture width of 1280, the width of
        // 720p.
        assertEquals(1280, HYClient.getHYCapture().capturingConfig.width)
    }

    @Test
    fun J42_biometricLogin_savedOnceTheDeviceConfirms() {
        openMine()
        val device = Shadow.extract<ShadowBiometricManager>(app.current().getSystemService(BiometricManager::class.java))
        device.setCanAuthenticate(true)
        device.setAuthenticatorType(BIOMETRIC_STRONG)
        (app.view("sb_biometrics") as SwitchButton).toggle()
        // With a strong-biometric device, the toggle only starts a prompt: the flag stays false
        // until the shadow prompt reports success.
        app.settle()
        assertFalse(Repository.getBiometrics())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.settle()
        assertEquals("验证成功", toast())
        assertTrue(Repository.getBiometrics())
        // After success come the toast, the saved flag and a checked switch.
        assertTrue((app.view("sb_biometrics") as SwitchButton).isChecked)
    }

    @Test
    fun J42_biometricLogin_aDeviceWithoutBiometricsTurnsTheSwitchBackOff() {
        openMine()
        Shadow.extract<ShadowBiometricManager>(app.current().getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        (app.view("sb_biometrics") as SwitchButton).toggle()
        app.settle()
        // A device that cannot authenticate turns the switch back to unchecked and saves nothing.
        assertFalse((app.view("sb_biometrics") as SwitchButton).isChecked)
        assertFalse(Repository.getBiometrics())
    }

    @Test
    fun J43_clearCache_sizeBeforeAndAfter() {
        loginAs("13900000001", "Party@123")
        // The 4096-byte file is written before the tab opens, so the size shown there includes it
        // and is given in KB.
        val old = File(app.current().cacheDir, "old.bin").apply { writeBytes(ByteArray(4096)) }
        app.clickText("我的")
        assertTrue(text("tv_cache").endsWith("KB"))
        app.click("rl_cache")
        assertEquals("是否清除缓存", text("tv_message"))
        app.click("tv_confirm")
        // Confirming clears the cache to 0B and deletes the file.
        assertEquals("0B", text("tv_cache"))
        assertFalse(old.exists())
    }

    @Test
    fun J44_uploadLogs_theFilesFolderZippedAndStoredOnTheServer() {
        openMine()
        // A file under the log folder of the external files dir must end up in the uploaded zip.
        File(app.current().getExternalFilesDir(""), "log/app.log").apply { parentFile!!.mkdirs() }.writeText("started")
        app.click("rl_upload")
        assertEquals("上传成功", toast())
        // The server returns the stored file for the name prefix hlwkt_P0001_, which contains the
        // user code.
        val zip = ZipInputStream(ByteArrayInputStream(server.file("hlwkt_P0001_")!!))
        // nextEntry gives null after the last entry, which ends the sequence, so every entry name
        // is collected.
        val names = generateSequence { zip.nextEntry?.name }.toList()
        assertTrue(names.toString(), names.any { it.endsWith("/log/app.log") })
    }

    @Test
    fun J44_uploadThatFails_saysSo() {
        openMine()
        // With the server stopped, the upload fails with a toast and the app stays on
        // MainActivity.
        server.stop()
        app.click("rl_upload")
        assertEquals("上传失败", toast())
        assertTrue(app.current() is MainActivity)
    }

    @Test
    fun J45_identityStatusRow_certifiedUserSeesItAndTheRowOpensNothing() {
        // 13900000002 is a certified party; tapping the row leaves MainActivity current, so the
        // row opens no screen.
        openMine("13900000002")
        assertEquals("已认证", text("tv_identify"))
        app.click("rl_identify")
        assertTrue(app.current() is MainActivity)
    }
}
