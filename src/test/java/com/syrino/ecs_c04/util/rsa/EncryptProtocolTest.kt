package com.syrino.ecs_c04.util.rsa

import com.syrino.ecs_c04.util.AppUtils
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The EncryptRequest / EncryptResponse protocol as the server replacement sees it: the app's
 * call sites hold the public key; the server opens keyStr with the private key and speaks plain
 * AES/ECB/PKCS5Padding with standard Base64.
 */
@RunWith(RobolectricTestRunner::class)
class EncryptProtocolTest {
    private val appPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7oQh2su6zj1D85xv4wGvAx7M0N4M2ccVu6CvwisEOnHjCobUZ4Y5bUj2KRkFExeWACobmNr52Gz3e1q+KDVXFrCVg21fd8MUBVJH6oEMcG68mJzlH56x28GIEHH7cZXoEpX8AbWkO049HFDiSe/3Xk2P1bQ3pMdHZbO6aL7c+MQIDAQAB"
    private val serverPrivateKey = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALuhCHay7rOPUPznG/jAa8DHszQ3gzZxxW7oK/CKwQ6ceMKhtRnhjltSPYpGQUTF5YAKhuY2vnYbPd7Wr4oNVcWsJWDbV93wxQFUkfqgQxwbryYnOUfnrHbwYgQcftxlegSlfwBtaQ7Tj0cUOJJ7/deTY/VtDekx0dls7povtz4xAgMBAAECgYEAp3cdVMRz5PQftvqXrrgf9JrJSevaQzfcnha/URynH2FtL1qhh44YP03x+36lNrrjEhtTOBrYeBXsbP51AuTQDezwUgddnW5tSuayIp/nkNCYv6+m2VD+psYUEbVTSnuoVaAh3CoakwXKAxYwh/DzfFx8NHafDSU/4KeXmh8/mTkCQQDlIa3W+R8XeRoAMPH9sxnt5fdjNjH4hU7KJM5I5h7AzRiaN7N+4sRXaBqmV/txPwAETsGbNSLUSGBvJIBT1AFPAkEA0aF8asGC4a//XZCwL3fSG0Hycl7CvvwyrRNu1nRa8tqf8XEajKdWZXFwcHzFE5Iv4stbkEnmbSpak68d3TXofwJAXA1Iwrm41PxRBsyjG5JNk3a1CYWnU7lyquFYgo74wepjvOkt0ocV7CulsThdiuSNhC2DuHADexdMrroSWBsvHwJAAUx0ztyACRHkDRpWXRTq8kxISjkYD8LUNYpHR4DVB2gfUYmX1oM638oCHlBHkEV5kngcCxrKGKcIhJ2zG6m31QJBAJqfmovaBRBXVrBTQ5LQoh9iDI4DFei6D1ew/EkjeUnLmO+RQ+LUCi1ALuA4YVn8NDx2BxEAmH3xbk9VqB3VvCE="

    private fun serverAes(mode: Int, key: String) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
        init(mode, SecretKeySpec(key.toByteArray(), "AES"))
    }

    @Test
    fun requestKeyOpensOnTheServerAndBothSidesReadEachOthersAes() {
        val key = AESEncrypt.getRandomKey(16)
        assertTrue(key, key.matches(Regex("[A-Za-z0-9]{16}")))

        val keyStr = RSAUtil.encrypt(key, RSAUtil.getPublicKey(appPublicKey))
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(serverPrivateKey))))
        assertEquals(key, String(rsa.doFinal(Base64.getDecoder().decode(keyStr))))

        val json = """{"userCode":"法官01"}"""
        val dataStr = AESUtil.encrypt(json, key)
        val opened = serverAes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(dataStr))
        assertEquals(json, String(opened, Charsets.UTF_8))

        val reply = Base64.getEncoder().encodeToString(serverAes(Cipher.ENCRYPT_MODE, key).doFinal(json.toByteArray()))
        assertEquals(json, AESUtil.decrypt(reply, key))
    }

    @Test
    fun replyUnderAnotherKeyThrowsSoTheCallersCatchIt() {
        val reply = AESUtil.encrypt("[]", "AAAAAAAAAAAAAAAA")
        try {
            AESUtil.decrypt(reply, "BBBBBBBBBBBBBBBB")
            fail()
        } catch (e: Exception) {
        }
    }

    @Test
    fun loginWrappingUsesTheKeySharedWithTheServer() {
        val serverCipher = Base64.getEncoder()
            .encodeToString(serverAes(Cipher.ENCRYPT_MODE, "ktC0Foecj6Dbyrcu").doFinal("[{\"entCode\":\"C1\"}]".toByteArray()))
        assertEquals("[{\"entCode\":\"C1\"}]", AppUtils.jiemi(serverCipher))
        assertEquals(serverCipher, AppUtils.jiami("[{\"entCode\":\"C1\"}]"))
    }
}
