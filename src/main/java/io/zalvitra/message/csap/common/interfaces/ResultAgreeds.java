package io.zalvitra.message.csap.common.interfaces;

import io.zalvitra.message.csap.models.Agreeds;

/**
 * Receives a member's push consents, or the reason they could not be had.
 */
public interface ResultAgreeds {
    void onSuccess(Agreeds agreeds);

    /**
     * Given the reason the consents could not be fetched.
     */
    void onFailed(String message);
}
