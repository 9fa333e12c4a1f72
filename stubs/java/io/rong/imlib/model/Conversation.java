// Stand-in for the RongCloud IM conversation model (io.rong.imlib.model.Conversation): one
// conversation of the current user with another user, as the stand-in's device store sums it up.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only PRIVATE exists in this stub, while the real SDK's enum also has GROUP and other
         * kinds.
         */
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** The object name of a text message, the only kind the stand-in sends. */
    public static final String TEXT_OBJECT_NAME = "RC:TxtMsg";

    private final ConversationType conversationType;
    private final String targetId;
    private final String latestText;
    private final long sentTime;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, String latestText, long sentTime, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestText = latestText;
        this.sentTime = sentTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    /** The other user of the conversation. */
    public String getTargetId() {
        return targetId;
    }

    /** The object name (kind) of the latest message. */
    public String getObjectName() {
        // This is always the text kind here, whereas the real SDK gives the latest message's
        // actual object name, such as an image's.
        return TEXT_OBJECT_NAME;
    }

    public String getLatestText() {
        return latestText;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
