package io.zalvitra.message.csap.inappmessage.model;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.csap.inappmessage.ButtonType;

import lombok.Getter;
import lombok.Setter;

/**
 * A button of an in-app message and what its click does.
 */
@Getter
public class MessageButton {

    /**
     * Transient, so Gson neither reads nor writes it; it is set through the setter after parsing.
     */
    @Setter
    private transient ButtonType buttonType;

    @SerializedName("text")
    private String text;

    @SerializedName("eventUrl")
    private String eventUrl;

    @SerializedName("deepLinkAS")
    private String deepLinkAS;

    @SerializedName("trackingId")
    private String trackingId;

    @SerializedName("activityName")
    private String activityName;

    // Set by the app, never parsed from JSON.
    @Setter
    private transient View.OnClickListener onClickListener;
}
