package io.zalvitra.message.csap.inappmessage;

/**
 * The click reported for an in-app message button; the name is sent as it is.
 */
public enum ClickType {
    /**
     * Lower case because the name is the value sent; renaming a constant changes what the server
     * receives.
     */
    banner,
    close
}
