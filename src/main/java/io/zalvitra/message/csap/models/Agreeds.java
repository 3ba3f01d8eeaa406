package io.zalvitra.message.csap.models;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.ToString;

/**
 * The push consents stored for a member: push, advertising and night advertising.
 */
@Getter
@ToString
public class Agreeds {

    /**
     * Boxed, so a consent the back end leaves out stays null rather than false.
     */
    @SerializedName("agreedAP")
    private Boolean agreedAP;

    @SerializedName("agreedAA")
    private Boolean agreedAA;

    @SerializedName("agreedAN")
    private Boolean agreedAN;
}
