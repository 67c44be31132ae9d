/*
 * Every socket creation is delegated to another SSLSocketFactory, and the resulting socket is then
 * restricted to TLSv1.2 only. Cipher suite queries pass straight through unchanged. Every instance
 * method dereferences the delegate, so it must be set before first use.
 */
package tech.brisavik.sdk.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * The class declares no constructor, so this field stays null until it is assigned.
     */
    public SSLSocketFactory delegate;

    /**
     * A socket that is not an SSLSocket, including null, fails the instanceof check and is
     * returned unchanged. setEnabledProtocols replaces the whole enabled list, so any other
     * protocol version is switched off on that socket.
     */
    public static void enableTls12(Socket s) {
        if(s instanceof SSLSocket) {
            ((SSLSocket)s).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
    }

    @Override  // javax.net.SocketFactory
    public final Socket createSocket() throws IOException {
        Socket s = this.delegate.createSocket();
        Tls12SocketFactory.enableTls12(s);
        return s;
    }

    @Override  // javax.net.ssl.SSLSocketFactory
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override  // javax.net.ssl.SSLSocketFactory
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override  // javax.net.ssl.SSLSocketFactory
    public final Socket createSocket(Socket base, String host, int port, boolean autoClose) throws IOException {
        Socket socket = this.delegate.createSocket(base, host, port, autoClose);
        Tls12SocketFactory.enableTls12(socket);
        return socket;
    }

    @Override  // javax.net.SocketFactory
    public final Socket createSocket(String host, int port) throws IOException {
        Socket socket = this.delegate.createSocket(host, port);
        Tls12SocketFactory.enableTls12(socket);
        return socket;
    }

    @Override  // javax.net.SocketFactory
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = this.delegate.createSocket(host, port, localHost, localPort);
        Tls12SocketFactory.enableTls12(socket);
        return socket;
    }

    @Override  // javax.net.SocketFactory
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = this.delegate.createSocket(host, port);
        Tls12SocketFactory.enableTls12(socket);
        return socket;
    }

    @Override  // javax.net.SocketFactory
    public final Socket createSocket(InetAddress localHost, int localPort, InetAddress address, int port) throws IOException {
        Socket socket = this.delegate.createSocket(localHost, localPort, address, port);
        Tls12SocketFactory.enableTls12(socket);
        return socket;
    }
}
