/*
 * SSLSocketFactory wrapper: the cipher-suite queries pass straight to the wrapped factory, and
 * each of the five createSocket overloads lets the wrapped factory make the socket, then runs it
 * through enableTls12 before returning it. It keeps no state besides the delegate, so sockets
 * differ from the delegate's own only in their enabled protocols.
 */
package com.ixvitro.health.network.factory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Enables TLS 1.2 on every socket of the wrapped factory (off by default on old Android
 * versions). The field name "delegate" lets OkHttp find the wrapped factory's trust manager.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered form wraps the already connected socket s; autoClose decides whether closing
        // the TLS socket also closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Only SSLSockets are changed; any other socket the delegate returns comes back untouched.
     */
    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // A LinkedHashSet keeps the enabled protocols in order and drops a duplicate, so a
            // socket already offering TLSv1.2 keeps the same list, while {TLSv1, TLSv1.1} becomes
            // {TLSv1, TLSv1.1, TLSv1.2}.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            protocols.add("TLSv1.2");
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
