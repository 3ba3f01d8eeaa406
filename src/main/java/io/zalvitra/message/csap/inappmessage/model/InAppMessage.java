package io.zalvitra.message.csap.inappmessage.model;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

import app.inappmessage.ImageScale;

import io.zalvitra.message.csap.inappmessage.MessageType;

import lombok.Getter;

/**
 * An in-app message as the back end sends it in a popup campaign.
 */
@Getter
public class InAppMessage {

    @SerializedName("messageType")
    private MessageType messageType;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * InAppView crops only for CENTER_CROP and fits every other value, null included.
     */
    @SerializedName("imageScale")
    private ImageScale imageScale;

    @SerializedName("positiveButton")
    private MessageButton positiveButton;

    @SerializedName("negativeButton")
    private MessageButton negativeButton;

    /**
     * A banner shows at the top, a modal at the bottom and a full screen message in the centre.
     */
    public int getGravity() {
        // Every type but BANNER and MODAL is centred, FULL included.
        switch (messageType) {
            case BANNER:
                return Gravity.TOP;
            case MODAL:
                return Gravity.BOTTOM;
            default:
                return Gravity.CENTER;
        }
    }
}
