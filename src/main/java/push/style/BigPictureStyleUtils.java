/*
 * Fills a BigPictureStyle's expanded summary and title from push fields: b_body becomes the
 * summary and b_title the big title. When neither sub_txt nor b_body is present, the plain body is
 * used as the summary.
 */
package push.style;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import io.zalvitra.message.csap.utils.LoggerUtils;

public class BigPictureStyleUtils {
    public static final String LOG_TAG = LoggerUtils.getTag(BigPictureStyleUtils.class);

    public static void applyBigPictureStyle(NotificationCompat.BigPictureStyle bigPictureStyle, Bundle bundle) {
        String subtext = null;
        if (bundle.containsKey("b_body")) {
            subtext = bundle.getString("b_body");
        }

        String title = null;
        if (bundle.containsKey("b_title")) {
            title = bundle.getString("b_title");
        }

        if (subtext != null) {
            bigPictureStyle.setSummaryText(subtext);
        }
        if (title != null) {
            bigPictureStyle.setBigContentTitle(title);
        }
        // For example, a bundle with only body "Hi" gets the summary "Hi".
        if (bundle.getString("sub_txt") == null && subtext == null) {
            bigPictureStyle.setSummaryText(bundle.getString("body"));
        }
    }

}
