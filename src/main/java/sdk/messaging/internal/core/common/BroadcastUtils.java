package sdk.messaging.internal.core.common;

import android.content.Context;
import android.content.Intent;

import io.zalvitra.message.csap.utils.LoggerUtils;

import java.util.Random;

/**
 * Sends the SDK's broadcasts; random gives pending intents distinct request codes.
 */
public class BroadcastUtils {
    public static final String TAG = LoggerUtils.getTag(BroadcastUtils.class);
    /**
     * One shared instance, so every request code comes from a single sequence.
     */
    public static final Random random = new Random();

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
