/*
 * Robolectric tests of the start screen. The first test refuses the camera permission before
 * launch and sees the self-test stay on SplashActivity with the failure text and a visible retry
 * button. It then grants the permission through the shadow application and expects the retry to
 * reach LoginActivity. The second test lets the shadow BiometricManager report that authentication
 * is possible, logs in, turns on the biometrics switch on the mine tab and passes the prompt. It
 * then closes the app, logs out of the SDK server and relaunches; passing the prompt again must
 * reach MainActivity as U1001.
 */
package com.syrino.ecs_c04.ui.splash

import android.Manifest
import android.hardware.biometrics.BiometricManager
import android.view.View
import com.suke.widget.SwitchButton
import com.syrino.cmf.sdp.SdkServer
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** The start screen: the permission self-test (J1) and the biometric quick login (J8). */
@RunWith(RobolectricTestRunner::class)
class SplashJobsTest : AppTest() {

    @Test
    fun J1_selfTestRetryAfterDenial() {
        app.refuse(Manifest.permission.CAMERA)
        app.launch()
        assertTrue(app.current() is SplashActivity)
        app.text("未通过")
        assertEquals(View.VISIBLE, app.view("btnApply").visibility)
        // The user allows the camera in the system settings, then retries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        app.click("btnApply")
        // The dump text is the assertion message, so a failure prints the app's current state.
        assertTrue(app.dump(), app.current() is LoginActivity)
    }

    @Test
    fun J8_biometricQuickLogin() {
        // The device has a fingerprint enrolled.
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true)
        loginAs("judge01", "Judge@123")
        app.clickText("我的")
        (app.view("sb_biometrics") as SwitchButton).toggle()
        app.settle()
        // Passes the prompt that turning on the switch opened, which completes turning on
        // fingerprint login.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.settle()
        // The app starts again: the fingerprint alone logs in.
        app.close()
        // With the SDK session logged out, the logged-in user checked at the end must come from
        // the fingerprint login at relaunch.
        SdkServer.get().logout()
        app.launch()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.settle()
        assertTrue(app.dump(), app.current() is MainActivity)
        assertEquals("U1001", SdkServer.get().loggedInUser())
    }
}
