// Stand-in for the maker's base SDK JSON helper (core.base.json), which no registry serves: a
// JSONObject with map-style lookups that give null for missing keys.
package core.base.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMap extends JSONObject {

    public JsonMap(String json) throws JSONException {
        super(json);
    }

    public JsonMap getMap(String key) {
        JSONObject value = optJSONObject(key);
        if (value == null) {
            return null;
        }
        try {
            return new JsonMap(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean containsKey(String key) {
        return has(key);
    }

    @Override
    public String getString(String key) {
        Object value = opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
