package video.tracking.agent.util;

import org.json.JSONObject;

/** Stand-in (IR video tracking SDK): extra report parameters given as a JSON object. */
public class JsonParams {
    private final JSONObject json;

    public JsonParams(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public JSONObject toJson() {
        return json;
    }
}
