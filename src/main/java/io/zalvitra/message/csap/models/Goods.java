package io.zalvitra.message.csap.models;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A goods item: built by the app for behaviour logs, and parsed from recommendations.
 */
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class Goods {

    /**
     * The constructor takes code, name, image in this order; equality compares all three.
     */
    @SerializedName("goodsCd")
    private String goodsCd;

    @SerializedName("goodsNm")
    private String goodsNm;

    @SerializedName("goodsImg")
    private String goodsImg;
}
