/*
 * Opens a MINA socket connection to the chat relay at PYVersion.CHATIP and CHATPORT and sends
 * every frame through PackageCodecFactory. The constructor writes a login frame as soon as it
 * connects. send and sendPicture write letter frames on that same session. messageReceived runs on
 * MINA's I/O threads, parses each incoming Package into a JSONObject and queues it, and next hands
 * those frames to the test in arrival order, waiting up to a timeout. close must be called to
 * dispose the connector.
 */
package com.cy.ishow;

import com.cy.ishow.chat.PackageCodecFactory;
import com.cy.ishow.chat.message.Package;
import com.cy.ishow.config.PYVersion;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

/** Another user of the chat: a plain client of the relay, speaking the chat client's frames. */
public class ChatPeer extends IoHandlerAdapter {
	/**
	 * Written by MINA's I/O thread and drained by the test thread through next;
	 * LinkedBlockingQueue is thread-safe, so no extra locking is needed.
	 */
	private final BlockingQueue<JSONObject> mFrames = new LinkedBlockingQueue<JSONObject>();
	private final NioSocketConnector mConnector = new NioSocketConnector();
	private final IoSession mSession;

	/** Connects and logs in as this uid. */
	public ChatPeer(String uid) throws Exception {
		mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PackageCodecFactory()));
		mConnector.setHandler(this);
		// awaitUninterruptibly blocks until the connect future completes, so the login frame below
		// is written on the session it produced.
		mSession = mConnector.connect(new InetSocketAddress(PYVersion.CHATIP, PYVersion.CHATPORT)).awaitUninterruptibly().getSession();
		// The login frame carries only this uid; anything the relay sends back before next is
		// called waits in mFrames.
		mSession.write(new Package(new JSONObject().put("tp", 0).put("dt", 2).put("ud", uid).toString()));
	}

	/** A text letter to that uid, as the chat client sends one. */
	public void send(String to, String text) throws Exception {
		// md is the decimal hashCode of the text: for "a", "" + "a".hashCode() gives "97", so
		// equal texts always give equal md values.
		mSession.write(new Package(new JSONObject().put("tp", "1").put("dt", "1").put("tg", to).put("ct", text)
				.put("md", "" + text.hashCode()).toString()));
	}

	/** A picture letter to that uid, the picture at url, as the chat client sends one. */
	public void sendPicture(String to, String url) throws Exception {
		// The one url fills both imgp and bimgp, and md is taken from the url's hashCode, not from
		// the picture itself.
		mSession.write(new Package(new JSONObject().put("tp", "2").put("dt", "1").put("tg", to).put("imgp", url)
				.put("bimgp", url).put("md", "" + url.hashCode()).toString()));
	}

	/** The next frame the relay sent this user, or null after millis. */
	public JSONObject next(long millis) throws InterruptedException {
		// Returns null when nothing arrives in time; next(0) takes only what is already queued,
		// which lets callers poll in a loop while time passes elsewhere.
		return mFrames.poll(millis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// The cast assumes PackageCodecFactory's decoder, the only filter in the chain, turned the
		// bytes into a Package; a frame whose JSON does not parse throws here and is not queued.
		mFrames.add(new JSONObject(((Package) message).getJson()));
	}

	public void close() {
		// Releases the connector's threads together with the session it opened; the peer is not
		// usable afterwards.
		mConnector.dispose();
	}
}
