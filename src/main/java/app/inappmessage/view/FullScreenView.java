/*
 * Full screen in-app message view; InAppView inflates the full layout and binds the image and both
 * buttons from the message.
 */
package app.inappmessage.view;

import android.view.LayoutInflater;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

/**
 * A full screen in-app message.
 */
public class FullScreenView extends InAppView {

    public FullScreenView(InAppMessage message, LayoutInflater inflater) {
        super(message, inflater, R.layout.zalvitra_in_app_full);
    }
}
