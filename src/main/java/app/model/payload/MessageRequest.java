/*
 * Request body whose 26 fields are filled by the all-args constructor in declaration order, so
 * moving a field changes which argument fills it. Each JSON key comes from @SerializedName, so
 * renaming a field leaves the wire format unchanged.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import io.zalvitra.message.csap.models.Goods;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The body of every request to the back end; fields left null are not serialized by Gson.
 */
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class MessageRequest {

    @SerializedName("apiKey")
    private String apiKey;

    @SerializedName("authCategory")
    private String authCategory;

    @SerializedName("logCategory")
    private String logCategory;

    @SerializedName("resultType")
    private String resultType;

    @SerializedName("deviceKey")
    private String deviceKey;

    @SerializedName("sessionKey")
    private String sessionKey;

    @SerializedName("webCookieId")
    private String webCookieId;

    @SerializedName("webUserCookie")
    private String webUserCookie;

    /**
     * The in-app tests tell events apart by this value, counting DI for displays and waiting for
     * CL after a click.
     */
    @SerializedName("actionCd")
    private String actionCd;

    @SerializedName("memberId")
    private String memberId;

    @SerializedName("screenId")
    private String screenId;

    @SerializedName("searchKeyword")
    private String searchKeyword;

    @SerializedName("orderNo")
    private String orderNo;

    /**
     * Nested objects such as this one, memberData and clickData are written as JSON objects under
     * their own key.
     */
    @SerializedName("appData")
    private AppData appData;

    @SerializedName("memberData")
    private TargetInfo memberData;

    @SerializedName("goodsList")
    private List<Goods> goodsList;

    @SerializedName("category")
    private Category category;

    /**
     * Gson writes these values by their runtime types, so each value put here must be one Gson can
     * serialize.
     */
    @SerializedName("customData")
    private Map<String, Object> customData;

    @SerializedName("messageId")
    private String messageId;

    @SerializedName("campaignKey")
    private String campaignKey;

    @SerializedName("campaignType")
    private String campaignType;

    @SerializedName("trackingId")
    private String trackingId;

    @SerializedName("algorithmCd")
    private String algorithmCd;

    @SerializedName("clickData")
    private ClickData clickData;

    @SerializedName("customEvent")
    private CustomEvent customEvent;

    /**
     * Written as a JSON array of string arrays.
     */
    @SerializedName("recentGoods")
    private List<List<String>> recentGoods;
}
