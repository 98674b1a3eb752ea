/*
 * Sends one HTTP or HTTPS request per NettyOperation over a new Netty event loop and passes the
 * FullHttpResponse to the operation's completion handlers. sendRequest works out the host, port
 * and trust settings, connects, writes the request and blocks until the channel closes. The
 * sendRequestBlk overloads add an Authorization header and go through send. send runs sendRequest
 * on a new thread and polls a ReqSync flag until a completion handler, a failure or an optional
 * Timer sets it.
 */
package com.vmware.workflow.common.netty;

import com.vmware.vcops.casa.support.MaintenanceUserUtils;
import com.vmware.vcops.casa.web.SecurityUrls;
import com.vmware.workflow.utils.IPManipulatorTask;
import com.vmware.workflow.utils.ReqSync;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NettyClient {

	private static final Logger logger = LoggerFactory.getLogger(NettyClient.class);
	/**
	 * Directory that holds the truststore and its password file. The VCOPS_DATA_VCOPS system
	 * property replaces the default data/vcops root, and it is read once at class load.
	 */
	private static final String DEFAULT_CONFIG_PATH = System.getProperty("VCOPS_DATA_VCOPS", File.separator + "data" + File.separator
			+ "vcops") + File.separator + "user" + File.separator + "conf" + File.separator + "ssl"
			+ File.separator;
	private static final String DEFAULT_PASSWORD_FILE = DEFAULT_CONFIG_PATH + "storePass.properties";
	/**
	 * Read by the one-argument sendRequest, where null counts as true, so the truststore is
	 * checked unless SECURE is set to false.
	 */
	public static Boolean SECURE = null;

	/**
	 * IO and security failures become unchecked RuntimeExceptions, so sendRequest stops with an
	 * exception before it connects.
	 */
	private static Properties getPasswordProperties(String passwordFile) {
		Properties properties = new Properties();
		try (InputStream input = new FileInputStream(passwordFile)) {
			properties.load(input);
		} catch (IOException e) {
			throw new RuntimeException("Error opening File ", e);
		} catch (SecurityException e) {
			throw new RuntimeException("Unable to open File", e);
		}
		return properties;
	}

	public static boolean sendRequest(NettyOperation op) throws Exception {
		return sendRequest(
				op,
				null == SECURE ? true : SECURE
			);
	}

	/**
	 * Returns false only for a scheme other than http or https. Otherwise it returns true once the
	 * channel closes, whatever the response status, and truststore or connect errors propagate.
	 */
	public static boolean sendRequest(NettyOperation op, boolean secure) throws Exception {
		URI uri = op.getUri();

		// A URI with no scheme is sent as plain http, and one with no host goes to 127.0.0.1.
		final String scheme = (uri.getScheme() == null) ? "http" : uri.getScheme();
		String host = (uri.getHost() == null) ? "127.0.0.1" : uri.getHost();
		// The local node's own IP is rewritten to localhost so that the HOST_ADDRESS override
		// below can apply to it.
		if (NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp().equals(host)) {
			host = "localhost";
		}
		// a node with an address of its own (HOST_ADDRESS, see NettyNode) is reached there
		if ("localhost".equals(host) && System.getProperty("HOST_ADDRESS") != null) {
			host = System.getProperty("HOST_ADDRESS");
		}
		host = IPManipulatorTask.validateIp6Host(host);
		int port = uri.getPort();
		boolean ssl = "https".equalsIgnoreCase(scheme);
		if (port == -1) {
			if ("http".equalsIgnoreCase(scheme)) {
				port = 80;
			} else if (ssl) {
				// the node's web front, https://<ip>; HTTPS_PORT names another port than 443
				port = Integer.getInteger("HTTPS_PORT", SecurityUrls.DEFAULT_SSL_PORT);
			}
		}
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			logger.info("Only HTTP(S) is supported.");
			return false;
		}

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Loads tcserver.truststore as BCFKS in FIPS mode and as the JVM default type otherwise,
		// using the ssltruststorePassword entry; when secure is false, no truststore is read.
		if (secure) {
			String tslocation = DEFAULT_CONFIG_PATH + "tcserver.truststore";
			try (FileInputStream f = new FileInputStream(tslocation)) {
				String tstype = NettyNode.IS_FIPS_MODE() ? "BCFKS" : KeyStore.getDefaultType();
				KeyStore ts = KeyStore.getInstance(tstype);
				Properties pass = getPasswordProperties(DEFAULT_PASSWORD_FILE);
				final String trustStorePassword = pass.getProperty("ssltruststorePassword");
				ts.load(f, trustStorePassword.toCharArray());
				tmf.init(ts);
			}
		} else {
			tmf = InsecureTrustManagerFactory.INSTANCE;
		}

		// Configure SSL context if necessary.
		final SslContext sslCtx;
		// The trust manager is used only for https; for http, NettyClientInitializer receives a
		// null context.
		if (ssl) {
			sslCtx = SslContextBuilder.forClient()
				.trustManager(tmf)
				.build();
		} else {
			sslCtx = null;
		}

		// Configure the client.
		logger.info("Sending request to " + uri.toString());
		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Bootstrap b = new Bootstrap();
			b.group(group)
				.channel(NioSocketChannel.class)
				.handler(new NettyClientInitializer(sslCtx));

			// Make the connection attempt.
			Channel ch = b.connect(host, port)
				.sync()
				.channel();
			// Added after connect returns, so it sits at the end of the pipeline built by
			// NettyClientInitializer. It stores the response and calls each non-null completion
			// handler with a null failure.
			ch.pipeline().addLast(new SimpleChannelInboundHandler<FullHttpResponse>() {
				@Override
				protected void channelRead0(ChannelHandlerContext channelHandlerContext, FullHttpResponse msg) throws Exception {
					op.setResponse(msg);
					List<NettyOperation.CompletionHandler> complitionHandlers = op.getCompletionHandlers();
					for (NettyOperation.CompletionHandler h: complitionHandlers) {
						if (null != h) {
							h.handle(op, null);
						}
					}
				}
			});

			ch.writeAndFlush(op.getRequest());
			ChannelFuture cf = ch.closeFuture();
			// Waiting for the close is what makes this method synchronous for its caller.
			cf.sync();

		} finally {
			// Shut down executor threads to exit.
			group.shutdownGracefully();
		}

		return true;
	}

	public static NettyOperation sendRequestBlk(String host, URI uri, HttpMethod m) throws Exception {
		NettyOperation op = new NettyOperation(host, uri, m);
		return sendRequestBlk(op);
	}

	public static NettyOperation sendRequestBlk(String host, URI uri, HttpMethod m, String body) throws Exception {
		NettyOperation op = new NettyOperation(host, uri, m);
		op.setBody(body);
		return sendRequestBlk(op);
	}

	public static NettyOperation sendRequestBlk(String host, URI uri, HttpMethod m, String body, Integer timeout) throws Exception {
		NettyOperation op = new NettyOperation(host, uri, m);
		op.setBody(body);
		return sendRequestBlk(op, timeout);
	}

	public static NettyOperation sendRequestBlk(String host, URI uri, HttpMethod m, Integer timeout) throws Exception {
		NettyOperation op = new NettyOperation(host, uri, m);
		return sendRequestBlk(op, timeout);
	}

	public static NettyOperation sendRequestBlk(NettyOperation op) throws Exception {
		return sendRequestBlk(op, null);
	}

	/**
	 * With a timeout in milliseconds, the Timer releases the wait if it fires before the response
	 * arrives. Example: with a timeout of 5000 and no reply, the status becomes 408 after 5 s;
	 * with a reply within 5 s, cancel drops the pending task.
	 */
	public static NettyOperation sendRequestBlk(final NettyOperation op, final Integer timeout) throws Exception {
		ReqSync reqSync = new ReqSync();
		op.addRequestHeader("Authorization", MaintenanceUserUtils.getAuthorizationValue());

		if (timeout == null) {
			return send(op, reqSync);
		} else {
			Timer tmr = new Timer();
			tmr.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						logger.warn("request timeout " + op.getUri().toString());
						op.setResponseStatus(HttpResponseStatus.REQUEST_TIMEOUT);
					} catch (Exception e) {
						logger.warn(e.toString());
					} finally {
						reqSync.setSync(true);
					}
				}
			}, timeout);
			send(op, reqSync);
			tmr.cancel();
		}
		return op;
	}

	/**
	 * Polls rs every 200 ms. The loop ends when the completion handler, the failure path below or
	 * the caller's timer sets the flag.
	 */
	private static NettyOperation send(NettyOperation op, ReqSync rs) {

		try {
			final Integer TO = 200;
			//after completion:
			op.appendCompletionHandler((completedOp, failure) -> {
				// The flag is set first, so the waiting thread may return before the log line and
				// setResponse have run.
				rs.setSync(true);
				logger.info("Response with code " + completedOp.getResponseStatus().code() + ": "+ completedOp.getResponseBody());
				op.setResponse(completedOp.getResponse());
			});

			// async send
			new Thread(() -> {
				try {
					sendRequest(op);
				} catch (Exception e1) {
					logger.info("Exception 1 : " + e1.toString());
					// A failed send is also reported as REQUEST_TIMEOUT, so its status matches a
					// real timeout.
					op.setResponseStatus(HttpResponseStatus.REQUEST_TIMEOUT);
					rs.setSync(true);
				}
			}).start();

			//wait complete
			while (!rs.isSync()) {
				Thread.sleep(TO);
			}

		} catch (InterruptedException e) {
			// An interrupt stops the wait, marks the operation REQUEST_TIMEOUT and restores the
			// interrupt flag for the caller.
			logger.info("Exception : " + e.toString());
			op.setResponseStatus(HttpResponseStatus.REQUEST_TIMEOUT);
			Thread.currentThread().interrupt();
		}
		return op;
	}
}
