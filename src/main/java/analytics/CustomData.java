/*
 * Holds five custom string fields, each starting as "", and serializes them into a JSON object
 * under the keys custom_one to custom_five.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import core.logging.AgentLog;

public class CustomData{
    public String  tag = analytics.CustomData.class.getName();

    public String customOne;
    public String customTwo;
    public String customThree;
    public String customFour;
    public String customFive;

    public CustomData() {

        this.customOne = "";
        this.customTwo = "";
        this.customThree = "";
        this.customFour = "";
        this.customFive = "";

    }


    /**
     * On JSONException the failure is logged and the partly filled object is returned, so the
     * caller still gets a JSONObject.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("custom_one", customOne);
            jsonObject.put("custom_two", customTwo);
            jsonObject.put("custom_three", customThree);
            jsonObject.put("custom_four", this.customFour);
            jsonObject.put("custom_five", this.customFive);

        }catch (JSONException e){
            AgentLog.log(tag, "Fail to create Custom json", 0);
        }

        return jsonObject;

    }
}
