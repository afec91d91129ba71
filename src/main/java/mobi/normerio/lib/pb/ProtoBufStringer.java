/*
 * Parses protobuf text-format strings into built TiklMessage or GlobalizedNumberList messages,
 * merging the text into a fresh builder on each call.
 */
package mobi.normerio.lib.pb;

import com.google.protobuf.TextFormat;

import mobi.raltetec.wire.control.TiklMessages;

public class ProtoBufStringer {

	public static TiklMessages.GlobalizedNumberList parseGlobalizedNumberListString(String s) throws TextFormat.ParseException {
		final TiklMessages.GlobalizedNumberList.Builder b = TiklMessages.GlobalizedNumberList.newBuilder();
		// Fields missing from the text keep their defaults, and malformed text throws
		// ParseException.
		TextFormat.merge(s, b);
		return b.build();
	}

	public static TiklMessages.TiklMessage parseString(final String s) throws TextFormat.ParseException {
		final TiklMessages.TiklMessage.Builder b = TiklMessages.TiklMessage.newBuilder();
		TextFormat.merge(s, b);
		return b.build();
	}

}
