/*
 * Builds a TLS socket factory once, in the constructor, from one key store and its password, then
 * hands every cipher-suite query and socket creation to that factory unchanged. The key store
 * supplies both sides: its private keys authenticate the client, and every certificate in its
 * chains becomes a trust anchor. A server is therefore accepted only if its chain leads to one of
 * those certificates. Nothing changes after construction.
 */
package com.welnoto.imagecollector.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS socket factory that presents the key store's client certificate and trusts only the
 * certificates found in the chains of that same key store.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
    /**
     * Set once by the constructor; every override delegates to it.
     */
    private SSLSocketFactory factory;

    public SSLSocketFactoryEx(KeyStore keyStore, char[] password) throws GeneralSecurityException, IOException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The password unlocks the private keys; a wrong one throws here as a
        // GeneralSecurityException.
        kmf.init(keyStore, password);
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and null password creates an empty store, filled below.
        trustStore.load(null, null);
        for (String alias : Collections.list(keyStore.aliases())) {
            Certificate[] chain = keyStore.getCertificateChain(alias);
            // getCertificateChain returns null for aliases that are not key entries, so only key
            // entries contribute trust anchors.
            if (chain != null) {
                for (int i = 0; i < chain.length; i++) {
                    // Entries are named alias-index, e.g. the third certificate of alias client
                    // becomes client-2, so each certificate of each chain gets its own entry.
                    trustStore.setCertificateEntry(alias + "-" + i, chain[i]);
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider choose its default source.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        factory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
