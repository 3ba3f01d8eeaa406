/*
 * Member fields written under memberData of MessageRequest. The all-args constructor takes the
 * seven strings in declaration order, and the JSON keys come from @SerializedName, not from the
 * field names.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Member data sent with behaviour logs once the back end has accepted it.
 */
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class TargetInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("sex")
    private String sex;

    @SerializedName("email")
    private String email;

    @SerializedName("birthDate")
    private String birthDate;

    @SerializedName("ktck")
    private String ktck;

    @SerializedName("kgtck")
    private String kgtck;
}
