/*
 * Labels where a message came from: push, in-app, or unknown.
 */
package app.util;

public enum MessageSource {
    PUSH,
    INAPP_MESSAGE,
    UNKNOWN
}
