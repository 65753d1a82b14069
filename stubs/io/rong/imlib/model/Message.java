/*
 * Stand-in for Rong IM's Message: what arrived, its content.
 */
package io.rong.imlib.model;

/**
 * Holds only the content, unlike Rong's Message, which also carries its conversation and sender.
 */
public class Message {

    private final MessageContent content;

    public Message(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
