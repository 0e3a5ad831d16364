/*
 * Supplies the chat connection's codec. The encoder prefixes each Package's UTF-8 bytes with their
 * count, and the decoder cuts incoming bytes back into Packages one frame at a time. Both are
 * shared by every session; the decoder keeps partial data in the session, not in itself.
 */
package com.cy.ishow.chat;

import com.cy.ishow.chat.message.Package;

import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Frame format of the chat connection, the same at both ends: a 4-byte big-endian length, then
 * that many bytes of UTF-8 JSON. One frame is one Package.
 */
public class PackageCodecFactory implements ProtocolCodecFactory {
	/** Longest JSON accepted; a longer length prefix is an error that closes the session. */
	private static final int MAX_LENGTH = 1024 * 1024;

	private final ProtocolEncoder mEncoder = new ProtocolEncoderAdapter() {
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
			// The prefix counts bytes, not characters: "你好" is 6 UTF-8 bytes, giving a 10-byte
			// buffer.
			byte[] bytes = ((Package) message).getJson().getBytes(StandardCharsets.UTF_8);
			IoBuffer buffer = IoBuffer.allocate(4 + bytes.length);
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			// Sets the limit to the written size and the position to 0, so out.write sends exactly
			// prefix plus body.
			buffer.flip();
			out.write(buffer);
		}
	};

	private final ProtocolDecoder mDecoder = new CumulativeProtocolDecoder() {
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
			// Waits for the whole frame; the bytes received so far stay in the session.
			if (!in.prefixedDataAvailable(4, MAX_LENGTH)) {
				return false;
			}
			byte[] bytes = new byte[in.getInt()];
			in.get(bytes);
			out.write(new Package(new String(bytes, StandardCharsets.UTF_8)));
			// Returning true makes the decoder try again, so several frames arriving together are
			// all delivered.
			return true;
		}
	};

	public ProtocolEncoder getEncoder(IoSession session) {
		return mEncoder;
	}

	public ProtocolDecoder getDecoder(IoSession session) {
		return mDecoder;
	}
}
