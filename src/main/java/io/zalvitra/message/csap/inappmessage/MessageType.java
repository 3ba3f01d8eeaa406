package io.zalvitra.message.csap.inappmessage;

/**
 * How an in-app message is laid out: full screen, a modal at the bottom, or a banner at the top.
 */
public enum MessageType {
    /**
     * Gson maps the messageType string to these names exactly.
     */
    FULL,
    MODAL,
    BANNER
}
