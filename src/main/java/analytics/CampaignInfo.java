/*
 * Serialises campaign attribution fields into a JSON object with snake_case keys.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import core.logging.AgentLog;

/**
 * The campaign part of a log payload.
 */
public class CampaignInfo {
    public String tag = analytics.CampaignInfo.class.getName();

    public String campaignName;
    public String campaignSource;
    public String campaignMedium;
    public String campaignType;
    public String campaignIds;
    public String adGroup;
    public String creative;
    public String keyword;
    public String currency;
    public int revenue;
    public String productId;
    public String adInfo;

    /**
     * A null String field is left out of the object, because put with null removes the key.
     * revenue is an int, so it is always present, as 0 when unset. If a put throws, the catch logs
     * it and the object is returned with the keys added so far.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("campaign_name", campaignName);
            jsonObject.put("campaign_source", campaignSource);
            jsonObject.put("campaign_medium", campaignMedium);
            jsonObject.put("campaign_type", campaignType);
            jsonObject.put("campaign_ids", campaignIds);
            jsonObject.put("ad_group", adGroup);
            jsonObject.put("creative", creative);
            jsonObject.put("keyword", keyword);
            jsonObject.put("currency", currency);
            // Ints always serialise, so an unset revenue is reported as 0.
            jsonObject.put("revenue", revenue);
            jsonObject.put("product_id", productId);
            jsonObject.put("ad_info", adInfo);
        } catch (JSONException e) {
            AgentLog.log(tag, "Fail to create CampaignInfo json", 0);
        }

        return jsonObject;
    }
}
