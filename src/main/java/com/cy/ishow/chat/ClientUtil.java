/*
 * Owns the single MINA connection to the chat server. open builds a connector with the
 * length-prefixed JSON codec and the given handler, connects, and writes a login frame; write
 * sends later frames and waits for them to leave; close tears down whatever exists. The connector
 * is published under the class lock before connecting, so close can dispose it mid-connect and
 * open sees afterwards that it was taken.
 */
package com.cy.ishow.chat;

import com.cy.ishow.chat.message.Message;
import com.cy.ishow.chat.message.Package;
import com.zenlanor.sdk.toolbox.tools.LogUtils;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The one chat connection of the process. open, write, isConn and close are called from the
 * opener thread, the send thread and the main thread: the fields are only touched under the class
 * lock, and no method waits while holding it, so close never blocks its caller.
 */
public class ClientUtil {
	/** Seconds without reads and writes before the handler's sessionIdle sends a heartbeat. */
	private static final int IDLE_TIME = 60;
	/** Milliseconds write waits for its frame to reach the socket. */
	private static final long WRITE_TIMEOUT = 5000;

	/** Keeps two opens from connecting at once. */
	private static final Object mOpenLock = new Object();
	/**
	 * Set by open before connecting and cleared by close; open compares it with its own connector
	 * to learn whether close ran.
	 */
	private static NioSocketConnector mConnector;
	private static IoSession mSession;

	/**
	 * Connects and writes the login frame made from msg. Returns 0 when connected now, 1 when
	 * already connected, -1 when the connection failed or close ran meanwhile.
	 */
	public static int open(CyouClientHandler handler, String ip, int port, long timeout, Message msg) {
		synchronized (mOpenLock) {
			if (isConn()) {
				return 1;
			}
			// Drops a session that exists but is no longer connected, so its connector is disposed
			// before a new one replaces it.
			close();
			NioSocketConnector connector = new NioSocketConnector();
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PackageCodecFactory()));
			connector.setHandler(handler);
			connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDLE_TIME);
			connector.setConnectTimeoutMillis(timeout);
			synchronized (ClientUtil.class) {
				mConnector = connector;
			}
			IoSession session = null;
			try {
				ConnectFuture future = connector.connect(new InetSocketAddress(ip, port));
				// Waits at most timeout ms; a failure or timeout leaves isConnected false and
				// session null.
				future.awaitUninterruptibly(timeout);
				if (future.isConnected()) {
					session = future.getSession();
					// The login frame is queued, not awaited; a failure in msg.toJson lands in the
					// catch and counts as a failed connect.
					session.write(new Package(msg.toJson()));
				}
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
				session = null;
			}
			synchronized (ClientUtil.class) {
				// Either the connect failed or close took the connector meanwhile; disposing it
				// again is harmless in both cases.
				if (session == null || mConnector != connector) {
					if (mConnector == connector) {
						mConnector = null;
					}
					connector.dispose();
					return -1;
				}
				mSession = session;
			}
			return 0;
		}
	}

	/**
	 * Writes one frame and waits for it to reach the socket. Returns 0 when written, -1 when not
	 * connected or the write failed.
	 */
	public static int write(String json) {
		IoSession session;
		synchronized (ClientUtil.class) {
			session = mSession;
		}
		// The session is copied under the lock and used outside it, so a slow write never holds up
		// close.
		if (session == null || !session.isConnected()) {
			return -1;
		}
		WriteFuture future = session.write(new Package(json));
		future.awaitUninterruptibly(WRITE_TIMEOUT);
		return future.isWritten() ? 0 : -1;
	}

	public static synchronized boolean isConn() {
		return mSession != null && mSession.isConnected();
	}

	/**
	 * Closes the connection, or stops one being opened, without waiting for either.
	 */
	public static void close() {
		IoSession session;
		NioSocketConnector connector;
		synchronized (ClientUtil.class) {
			session = mSession;
			connector = mConnector;
			mSession = null;
			mConnector = null;
		}
		if (session != null) {
			session.closeNow();
		}
		if (connector != null) {
			connector.dispose();
		}
	}
}
