package app.inappmessage.dismiss;

import io.zalvitra.message.csap.inappmessage.model.MessageButton;

/**
 * Told when an in-app message is dismissed; does nothing unless overridden.
 */
public interface DismissListener {

    /**
     * A no-op by default, so an implementer overrides only what it uses.
     */
    default void onDismissed(int dismissType, MessageButton button) {
    }

    class DismissType {
        public static final int UNKNOWN_DISMISS_TYPE = 0;
        public static final int CLICK = 1;
    }
}
