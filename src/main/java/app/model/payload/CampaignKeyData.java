/*
 * Gson-mapped record of one campaign key with its push message type, count and send time, all kept
 * as strings, so the count is not numeric. Lombok provides value equality and toString, and the
 * send time is the one field with a getter.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class CampaignKeyData {

    @SerializedName("campaignKey")
    private String campaignKey;

    @SerializedName("pushMsgType")
    private String pushMsgType;

    @SerializedName("pushMsgCnt")
    private String pushMsgCnt;

    @SerializedName("pushSendDtm")
    private String pushSendDtm;

    public CampaignKeyData(String campaignKey, String pushMsgType, String pushMsgCnt,
                           String pushSendDtm) {
        this.campaignKey = campaignKey;
        this.pushMsgType = pushMsgType;
        this.pushMsgCnt = pushMsgCnt;
        this.pushSendDtm = pushSendDtm;
    }

    public String getPushSendDtm() {
        return pushSendDtm;
    }
}
