package io.zalvitra.message.csap.inappmessage;

/**
 * The two buttons of an in-app message.
 */
public enum ButtonType {
    /**
     * Keys the click listener map that InAppView reads.
     */
    POSITIVE,
    NEGATIVE
}
