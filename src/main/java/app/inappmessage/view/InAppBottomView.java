package app.inappmessage.view;

import android.view.LayoutInflater;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

/**
 * A modal in-app message, shown at the bottom.
 */
public class InAppBottomView extends InAppView {

    public InAppBottomView(InAppMessage message, LayoutInflater inflater) {
        // Built for MODAL messages, which the message's gravity puts at the bottom of the window.
        super(message, inflater, R.layout.zalvitra_in_app_bottom);
    }
}
