/*
 * Wraps a SuperChatMessage that holds either a one-to-one ChatMessage or a ChatroomChatMessage,
 * along with local preview and attachment paths and an upload counter. Equality and hashing go
 * through the wrapped wire message, so two MediaMessages around equal wire messages compare equal
 * and share a hash code.
 */
package mobi.normerio.lib.im;

import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;

/**
 * Common class between chat and Group wrapping the Media supported chat
 * messages.
 */
public class MediaMessage {

	// Log tag
	private static final String TAG = "MediaMessage";

	// This attribute is not serialized
	public transient boolean downloadingAttachment = false;

	// Paths to attachments
	public String previewPath = null;
	public String attachMentPath = null;

	public int uploadCount = 0;

	public SuperChatMessage superChatMessage;

	/**
	 * The group flag picks the chatroom form; the constructor always creates a fresh, empty wire
	 * message, which callers such as ChatManager replace.
	 */
	public MediaMessage(boolean group) {
		if (group) {
			superChatMessage = new SuperChatMessage(new ChatroomChatMessage());
		} else {
			superChatMessage = new SuperChatMessage(new ChatMessage());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MediaMessage) {
			// Unwraps the other side first, so both MediaMessage and raw wire-message arguments
			// are compared against the wrapped message.
			o = ((MediaMessage) o).wrapped();
		}
		if (superChatMessage.isChatMessage()) {
			return superChatMessage.getChatMessage().equals(o);
		} else {
			return superChatMessage.getChatroomChatMessage().equals(o);
		}
	}

	@Override
	public int hashCode() {
		return wrapped().hashCode();
	}

	private Object wrapped() {
		if (superChatMessage.isChatMessage()) {
			return superChatMessage.getChatMessage();
		}
		return superChatMessage.getChatroomChatMessage();
	}

	public int getMediaType() {
		return superChatMessage.getMediaType();
	}

	public boolean isGroup() {
		return superChatMessage.isChatroomChatMessage();
	}

}
