/*
 * Builds a TLS socket factory whose trust manager accepts any certificate chain, then hands every
 * socket and cipher-suite call straight to the factory that context produces. All setup happens
 * once, in the constructor. getDefault builds a new instance on each call, so callers share no
 * state.
 */
package com.lordetec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An SSLSocketFactory that trusts every certificate, so that mail servers with self-signed
 * certificates can be reached.
 */
public class DummySSLSocketFactory extends SSLSocketFactory
{
	/**
	 * The factory from the accept-all context; each override below delegates to it unchanged.
	 */
	private final SSLSocketFactory factory;

	public DummySSLSocketFactory()
	{
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// leaves the source to the provider. Both check methods return without throwing, which
			// is how every chain passes; getAcceptedIssuers returns an empty array rather than
			// null.
			context.init(null, new TrustManager[] { new X509TrustManager()
			{
				public void checkClientTrusted(X509Certificate[] chain, String authType) {}
				public void checkServerTrusted(X509Certificate[] chain, String authType) {}
				public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
			} }, null);
			factory = context.getSocketFactory();
		}
		catch(Exception e)
		{
			// A failure from getInstance or init becomes an unchecked exception, so construction
			// never throws a checked one.
			throw new IllegalStateException(e);
		}
	}

	public static SocketFactory getDefault()
	{
		return new DummySSLSocketFactory();
	}

	public String[] getDefaultCipherSuites() { return factory.getDefaultCipherSuites(); }
	public String[] getSupportedCipherSuites() { return factory.getSupportedCipherSuites(); }
	public Socket createSocket() throws IOException { return factory.createSocket(); }
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return factory.createSocket(s, host, port, autoClose); }
	public Socket createSocket(String host, int port) throws IOException { return factory.createSocket(host, port); }
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return factory.createSocket(host, port, localHost, localPort); }
	public Socket createSocket(InetAddress host, int port) throws IOException { return factory.createSocket(host, port); }
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return factory.createSocket(address, port, localAddress, localPort); }
}
