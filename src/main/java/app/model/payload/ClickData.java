/*
 * Gson-mapped click description holding a click type and URL as plain strings; Lombok generates
 * equals, hashCode and toString from both fields.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class ClickData {

    @SerializedName("clickType")
    private String clickType;

    @SerializedName("clickUrl")
    private String clickUrl;

    public ClickData(String clickType, String clickUrl) {
        this.clickType = clickType;
        this.clickUrl = clickUrl;
    }
}
