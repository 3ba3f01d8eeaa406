/*
 * Gson-mapped payload describing the app, device, consent flags, location and received campaign
 * keys, with each field written under the JSON key named in its SerializedName. Lombok supplies
 * equals, hashCode and toString over all fields. There are no setters or getters, so values are
 * supplied through the constructor.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class AppData {

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("agreedType")
    private String agreedType;

    @SerializedName("token")
    private String token;

    @SerializedName("adid")
    private String adid;

    @SerializedName("appName")
    private String appName;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("firmwareName")
    private String firmwareName;

    @SerializedName("deviceOS")
    private String deviceOS;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("screenAct")
    private String screenAct;

    @SerializedName("screenData")
    private String screenData;

    @SerializedName("screenName")
    private String screenName;

    /**
     * The boxed Integer, Boolean and Double fields from here on can hold null, which under Gson's
     * default settings drops the key from the output instead of writing 0 or false.
     */
    @SerializedName("deviceSDK")
    private Integer deviceSDK;

    @SerializedName("zalvitraSDK")
    private String zalvitraSDK;

    @SerializedName("agreedAP")
    private Boolean agreedAP;

    @SerializedName("agreedAA")
    private Boolean agreedAA;

    @SerializedName("agreedAN")
    private Boolean agreedAN;

    @SerializedName("pushOpened")
    private Boolean pushOpened;

    /**
     * The JSON key keeps the mixed-case spelling terMinated; changing the string here would change
     * the key the payload is sent with.
     */
    @SerializedName("terMinated")
    private Boolean terMinated;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    /**
     * Serialized as a JSON array of nested objects, one per CampaignKeyData, each using that
     * class's own key names; a null list omits the key under Gson's defaults.
     */
    @SerializedName("campaignKeyList")
    private List<CampaignKeyData> campaignKeyList;

    @SerializedName("touchInfo")
    private List<Object> touchInfo;

    // adid, screenName, terMinated and touchInfo are always left null
    public AppData(String packageName, String agreedType, String token,
                   String adid, String appName, String appVersion,
                   String firmwareName, String deviceOS, String deviceModel,
                   String deviceId, String screenAct, String screenData,
                   String screenName, Integer deviceSDK, String zalvitraSDK,
                   Boolean agreedAP, Boolean agreedAA,
                   Boolean agreedAN, Boolean pushOpened,
                   Boolean terMinated, Double latitude,
                   Double longitude, List<CampaignKeyData> campaignKeyList,
                   List<Object> touchInfo) {
        this.packageName = packageName;
        this.agreedType = agreedType;
        this.token = token;
        // The adid argument is discarded; with Gson's default settings a null field is left out of
        // the serialized JSON entirely, so the key never appears.
        this.adid = null;
        this.appName = appName;
        this.appVersion = appVersion;
        this.firmwareName = firmwareName;
        this.deviceOS = deviceOS;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.screenAct = screenAct;
        this.screenData = screenData;
        this.screenName = null;
        this.deviceSDK = deviceSDK;
        this.zalvitraSDK = zalvitraSDK;
        this.agreedAP = agreedAP;
        this.agreedAA = agreedAA;
        this.agreedAN = agreedAN;
        this.pushOpened = pushOpened;
        this.terMinated = null;
        this.latitude = latitude;
        this.longitude = longitude;
        this.campaignKeyList = campaignKeyList;
        this.touchInfo = null;
    }
}
