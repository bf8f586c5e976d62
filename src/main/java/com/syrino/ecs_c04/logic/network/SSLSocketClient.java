/*
 * Supplies TLS pieces for HTTPS clients: a socket factory that trusts the platform's default CA
 * store, and a hostname verifier that accepts only the configured server host. The verifier reads
 * ServiceCreator on every handshake, so a changed address or RTP URL applies to the next
 * connection. A host that matches must still pass the default certificate hostname check.
 */
package com.syrino.ecs_c04.logic.network;

import android.util.Log;

import com.syrino.ecs_c04.MyApplication;
import com.syrino.ecs_c04.util.AppUtils;
import com.syrino.sdk.logger.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocketClient {

    /**
     * Builds a fresh SSLContext on each call. Any failure is rethrown as an unchecked
     * RuntimeException.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers means no client certificate is offered.
            sslContext.init(null, getTrustManager(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static TrustManager[] getTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Casting null to KeyStore selects the overload that loads the system default trust
            // store.
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }


    public static HostnameVerifier getHostnameVerifier() {
        HostnameVerifier hostname = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {

                // In RTP mode the host has to appear somewhere inside the RTP URL and match the
                // server certificate, and the service-address check below is skipped.
                if(AppUtils.isRtpType(MyApplication.Companion.getContext())){
                    if (ServiceCreator.INSTANCE.getRTP_URL().contains(hostname)) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    } else {
                        Logger.debug("AHT", "https hostName不正确:" + "hostname:" + hostname + " " + "SERVICE_IP:" + ServiceCreator.INSTANCE.getRTP_URL());
                        Log.d("FXT", "RTP https hostName不正确:" + "hostname:" + hostname + " " + "SERVICE_IP:" + ServiceCreator.INSTANCE.getRTP_URL().replace("https://", ""));
                        return false;
                    }
                }

                if (ServiceCreator.INSTANCE.getIp().replace("https://", "").equals(hostname)) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                } else {
                    Logger.debug("AHT", "https hostName不正确:" + "hostname:" + hostname + " " + "SERVICE_IP:" + ServiceCreator.INSTANCE.getIp());
                    Log.d("FXT", "https hostName不正确:" + "hostname:" + hostname + " " + "SERVICE_IP:" + ServiceCreator.INSTANCE.getIp().replace("https://", ""));
                    return false;
                }

            }
        };
        return hostname;
    }

}
