/*
 * Gson-mapped pair of category code and name, written under the keys cateCd and cateNm, with
 * Lombok value equality and toString.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class Category {

    @SerializedName("cateCd")
    private String cateCd;

    @SerializedName("cateNm")
    private String cateNm;

    public Category(String cateCd, String cateNm) {
        this.cateCd = cateCd;
        this.cateNm = cateNm;
    }
}
