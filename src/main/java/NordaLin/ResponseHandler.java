package NordaLin;

import org.json.JSONObject;

/** Turns one item of a JSON list response into row values, nested names joined with "/". */
public class ResponseHandler {
    public void handle(JSONObject item, PageContext pageContext) {
        flatten("", item, pageContext);
    }

    private void flatten(String prefix, JSONObject object, PageContext pageContext) {
        for (String key : object.keySet()) {
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                flatten(prefix + key + "/", (JSONObject) value, pageContext);
            } else {
                pageContext.set(prefix + key, value == JSONObject.NULL ? null : value.toString());
            }
        }
    }
}
