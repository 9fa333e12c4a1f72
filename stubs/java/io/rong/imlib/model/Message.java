// Stand-in for the RongCloud IM message model (io.rong.imlib.model.Message): one text message kept
// in the stand-in's device store.
package io.rong.imlib.model;

/**
 * Text is a plain string here, while the real Message carries a MessageContent object with sent
 * and received statuses.
 */
public class Message {
    private final int messageId;
    private final String senderUserId;
    private final String receiverUserId;
    private final String text;
    private final long sentTime;
    private final boolean read;

    public Message(int messageId, String senderUserId, String receiverUserId, String text, long sentTime, boolean read) {
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.receiverUserId = receiverUserId;
        this.text = text;
        this.sentTime = sentTime;
        this.read = read;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getReceiverUserId() {
        return receiverUserId;
    }

    public String getText() {
        return text;
    }

    public long getSentTime() {
        return sentTime;
    }

    public boolean isRead() {
        return read;
    }
}
