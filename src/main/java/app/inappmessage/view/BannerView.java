package app.inappmessage.view;

import android.view.LayoutInflater;

import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

/**
 * A banner in-app message, shown at the top.
 */
public class BannerView extends InAppView {

    public BannerView(InAppMessage message, LayoutInflater inflater) {
        // Built for BANNER messages, which the message's gravity puts at the top.
        super(message, inflater, R.layout.zalvitra_in_app_banner);
    }
}
