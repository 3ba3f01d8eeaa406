/*
 * Holds a recommendation's campaign key and algorithm code, mapped from JSON by Gson through the
 * SerializedName keys, with equality by value.
 */
package push.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RecommendData {
    @SerializedName("campaignKey")
    private String campaignKey = null;

    @SerializedName("algorithmCd")
    private String algorithmCd = null;


    @Override
    public boolean equals(Object o) {
        if(o == this) return true;
        if(!(o instanceof RecommendData)) return false;
        final RecommendData other = (RecommendData) o;
        // Two null fields count as equal; a null on one side only makes the objects unequal.
        if((this.campaignKey == null) ? (other.campaignKey != null) :
                !this.campaignKey.equals(other.campaignKey)) return false;
        if((this.algorithmCd == null) ? (other.algorithmCd != null) :
                !this.algorithmCd.equals(other.algorithmCd)) return false;
        return true;

    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // A null field contributes 43; with both null the hash is (1*59+43)*59+43 = 6061, matching
        // equals treating nulls as equal.
        result = result * PRIME + (this.campaignKey == null ? 43 : this.campaignKey.hashCode());
        result = result * PRIME + (this.algorithmCd == null ? 43 : this.algorithmCd.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RecommendData(campaignKey=" + this.campaignKey + ", algorithmCd=" + this.algorithmCd + ")";
    }
}
