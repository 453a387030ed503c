/*
 * Builds a TLS socket factory from optional trusted X.509 certificate streams and an optional BKS
 * client key store. When neither is given, it returns the platform's default HTTPS factory instead
 * of building a new context.
 */
package com.velreren.qyhotfix.download;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Socket factories for the hot-fix requests: trusts the given X.509 certificates (the config's
 * streams) when there are any, else the system's; a client key store (BKS) with its password is
 * used when given.
 */
public class SslUtil {

    public static SSLSocketFactory createSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = trustManagers(certificates);
            KeyManager[] keyManagers = keyManagers(bksFile, password);
            // The default is used only when both are absent; with just one of them, the other
            // argument to init stays null and the context falls back to its default for that side.
            if (trustManagers == null && keyManagers == null) {
                return HttpsURLConnection.getDefaultSSLSocketFactory();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    private static TrustManager[] trustManagers(InputStream[] certificates) throws GeneralSecurityException, IOException {
        if (certificates == null || certificates.length == 0) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store that only the given certificates fill.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            if (certificate == null) {
                continue;
            }
            try {
                Certificate cert = certificateFactory.generateCertificate(certificate);
                // Aliases count only the non-null streams: for the streams null, A and B, A gets
                // alias 0 and B gets alias 1.
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
            } finally {
                // Each certificate stream is closed here even when parsing throws; the key-store
                // stream is not closed by this class.
                certificate.close();
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        return factory.getTrustManagers();
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws GeneralSecurityException, IOException {
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks both the store and the private keys inside it.
        factory.init(clientKeyStore, password.toCharArray());
        return factory.getKeyManagers();
    }
}
