package com.ralbenix.IM;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * Helpers of the chat screen: the conversation type of a chat type, and the message of a big
 * expression.
 */
public class CommonUtils {
    /** Attribute that marks a big-expression message. */
    private static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    /** Attribute that names the expression. */
    private static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    /**
     * chatType 1 is a one-to-one chat, 2 a group and anything else (3) a chat room.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return EMConversation.EMConversationType.ChatRoom;
    }

    /**
     * A text message "[name]" carrying the expression's id, for those who can show the picture.
     */
    public static EMMessage createExpressionMessage(String toChatUsername, String expressioName, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + expressioName + "]", toChatUsername);
        if (identityCode != null) {
            message.setAttribute(MESSAGE_ATTR_EXPRESSION_ID, identityCode);
        }
        message.setAttribute(MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        return message;
    }
}
