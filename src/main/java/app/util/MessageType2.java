package app.util;

/**
 * Lists push, in-app message, or unknown message kinds.
 */
public enum MessageType2 {
    PUSH,
    INAPP_MESSAGE,
    UNKNOWN
}
