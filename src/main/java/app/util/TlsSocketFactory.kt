/*
 * Wraps another SSLSocketFactory and adds TLS 1.2 to the enabled protocols of each SSL socket the
 * delegate creates, while cipher suite queries pass straight through. Every createSocket overload
 * forwards its arguments to the delegate, then runs enableTls12 on the result. The companion's
 * trustManager exposes the platform's default X509 trust manager.
 */
package app.util

import okhttp3.TlsVersion
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * A socket factory that enables the TLS 1.2 protocol for every socket created by it.
 */
class TlsSocketFactory(val delegate: SSLSocketFactory): SSLSocketFactory() {
    companion object {
        /** The first X509 trust manager of the platform's default trust manager factory. */
        val trustManager: X509TrustManager by lazy {
            // The value is built on first access. Passing a null KeyStore to init makes the
            // factory use the system's default trust store, and first throws
            // NoSuchElementException if no X509TrustManager is present.
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }
    }
    fun enableTls12(socket: Socket): Socket {
        return if (socket is SSLSocket) socket.apply {
            // The protocol is appended to the list that is already enabled, so the existing
            // protocols stay on; a non-SSL socket is returned unchanged.
            enabledProtocols += TlsVersion.TLS_1_2.javaName
        } else socket
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    override fun createSocket(host: String?, port: Int): Socket {
        return enableTls12(delegate.createSocket(host, port))
    }

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort))
    }

    override fun createSocket(address: InetAddress?, port: Int): Socket {
        return enableTls12(delegate.createSocket(address, port))
    }

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort))
    }

    /**
     * This overload layers TLS over an existing socket; autoClose decides whether closing the TLS
     * socket also closes the underlying one.
     */
    override fun createSocket(socket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        return enableTls12(delegate.createSocket(socket, host, port, autoClose))
    }
}
