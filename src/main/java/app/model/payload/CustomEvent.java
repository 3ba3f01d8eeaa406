/*
 * Gson-mapped key/value pair for a custom event, both held as strings, with Lombok-generated
 * equals, hashCode and toString covering the two fields.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class CustomEvent {

    @SerializedName("eventKey")
    private String eventKey;

    @SerializedName("eventValue")
    private String eventValue;

    public CustomEvent(String eventKey, String eventValue) {
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }
}
