package standin;

import com.cy.ishow.chat.PackageCodecFactory;
import com.cy.ishow.chat.message.Package;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONObject;

/**
 * Stand-in for the chat server (config.PYVersion.CHATIP:CHATPORT), on loopback, with the frame
 * format of com.cy.ishow.chat.PackageCodecFactory. A login frame (tp 0) ties its "ud" to the
 * connection; a letter (tp 1, 2, 25) from a logged-in connection goes to its "tg" as the client
 * reads it: dt 2, the sender's uid in "ud", and ct, md, imgp, bimgp as sent. A letter for a user
 * who is not connected is kept in memory and delivered when that user logs in; so are the notices
 * that SocialApi pushes with sendNotice. A login for a uid that another open connection holds tells
 * that older connection it logged in elsewhere (tp 26). Heartbeats (tp 3) and anything else are
 * ignored; udst is not checked.
 */
public class ChatRelay {
	private static final String UID = "ud";

	private NioSocketAcceptor mAcceptor;
	private final Map<String, IoSession> mSessions = new HashMap<String, IoSession>();
	private final Map<String, List<String>> mPending = new HashMap<String, List<String>>();

	/** Listens on 127.0.0.1:port. */
	public void start(int port) throws IOException {
		mAcceptor = new NioSocketAcceptor();
		mAcceptor.setReuseAddress(true);
		mAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PackageCodecFactory()));
		mAcceptor.setHandler(new IoHandlerAdapter() {
			public void messageReceived(IoSession session, Object message) throws Exception {
				onFrame(session, new JSONObject(((Package) message).getJson()));
			}

			public void sessionClosed(IoSession session) {
				synchronized (ChatRelay.this) {
					mSessions.remove(session.getAttribute(UID), session);
				}
			}
		});
		mAcceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	/** Closes every connection and stops listening. */
	public void stop() {
		// unbind would wait for the connections to close, forever for one accepted meanwhile; dispose closes them all
		mAcceptor.setCloseOnDeactivation(false);
		mAcceptor.unbind();
		mAcceptor.dispose(true);
	}

	/** Uids whose connection is logged in now. */
	public synchronized Set<String> getLoggedIn() {
		return new HashSet<String>(mSessions.keySet());
	}

	/**
	 * Sends the notice frame {"dt":2,"tp":tp,"ud":fromUid} to uid (21 friend request, 22 praise,
	 * 24 comment, 27 friends' news...), now or when uid logs in.
	 */
	public synchronized void sendNotice(String uid, int tp, String fromUid) {
		deliver(uid, notice(tp, fromUid));
	}

	private static String notice(int tp, String fromUid) {
		return "{\"dt\":2,\"tp\":" + tp + ",\"ud\":" + JSONObject.quote(fromUid) + "}";
	}

	private void deliver(String uid, String json) {
		IoSession session = mSessions.get(uid);
		if (session != null) {
			session.write(new Package(json));
		} else {
			if (!mPending.containsKey(uid)) {
				mPending.put(uid, new ArrayList<String>());
			}
			mPending.get(uid).add(json);
		}
	}

	private synchronized void onFrame(IoSession session, JSONObject frame) throws Exception {
		int tp = frame.optInt("tp", -1);
		if (tp == 0 && frame.has("ud")) {
			String uid = frame.getString("ud");
			session.setAttribute(UID, uid);
			IoSession older = mSessions.put(uid, session);
			if (older != null && older != session && older.isConnected() && !older.isClosing()) {
				older.write(new Package(notice(26, uid)));
			}
			List<String> pending = mPending.remove(uid);
			if (pending != null) {
				for (String json : pending) {
					session.write(new Package(json));
				}
			}
		} else if ((tp == 1 || tp == 2 || tp == 25) && frame.has("tg") && session.containsAttribute(UID)) {
			JSONObject letter = new JSONObject();
			letter.put("dt", 2);
			letter.put("tp", tp);
			letter.put("ud", session.getAttribute(UID));
			letter.putOpt("ct", frame.opt("ct"));
			letter.putOpt("md", frame.opt("md"));
			letter.putOpt("imgp", frame.opt("imgp"));
			letter.putOpt("bimgp", frame.opt("bimgp"));
			deliver(frame.getString("tg"), letter.toString());
		}
	}
}
