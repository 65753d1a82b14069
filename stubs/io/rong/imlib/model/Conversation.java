/*
 * Stand-in for Rong IM's Conversation: the kinds of conversation.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, CHATROOM
    }
}
