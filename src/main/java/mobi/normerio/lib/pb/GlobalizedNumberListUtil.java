/*
 * Converts GlobalizedNumber arrays to and from Base64 text via the GlobalizedNumberList protobuf
 * message, serializing and Base64-encoding on the way out and reversing those steps on the way in.
 */
package mobi.normerio.lib.pb;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.util.Base64;
import mobi.raltetec.wire.control.TiklMessages;

public class GlobalizedNumberListUtil {

	/**
	 * Both Base64 calls use this flag, so decoding reads the form that encoding writes.
	 */
	private static final int NO_WRAP = 2;

	public static GlobalizedNumber[] decodeFromString(final String base) throws InvalidProtocolBufferException {
		final byte[] bytes = Base64.decode(base, NO_WRAP);
		// Throws InvalidProtocolBufferException when the decoded bytes are not a valid message.
		final TiklMessages.GlobalizedNumberList pb = TiklMessages.GlobalizedNumberList.parseFrom(bytes);
		return MsgConverter.pb2jGlobalizedNumberList(pb);
	}

	public static String encodeToString(final GlobalizedNumber[] nums) throws IOException {
		final TiklMessages.GlobalizedNumberList pb = MsgConverter.j2pbGlobalizedNumberList(nums);
		final String base = Base64.encodeToString(pb.toByteArray(), NO_WRAP);
		return base;
	}

}
