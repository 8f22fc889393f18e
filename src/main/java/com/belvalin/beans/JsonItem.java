/*
 * Wraps a named JSON object that is parsed from text or supplied directly. Parse failures and
 * empty text leave the object null, so removeKey and putValue do nothing. getJson creates an empty
 * object on first use, and after that writes take effect.
 */
package com.belvalin.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class JsonItem.
 */
public class JsonItem implements Cloneable {

	public String name;
	private JSONObject json;

	
	public JsonItem(String name, String content) {

		this.name = name;
		if (TextUtils.isEmpty(content))
			return;
		try {
			this.json = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JsonItem(String name, JSONObject obj) {
		this.name = name;
		this.json = obj;

	}

	public JSONObject getJson() {
		if(json==null)
			json = new JSONObject();
		return json;
	}

	public void removeKey(String key) {
		if (json == null) {
			return;
		}
		json.remove(key);
	}

	public void putValue(String key, Object value) {
		if (json == null) {
			return;
		}

		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getJsonContent() {
		if(isEmpty())
            return "";

        // Returns the string under "content", or "" when that key is absent.
        return json.optString("content", "");
	}

    public boolean isEmpty() {
        // An object with no keys counts as empty, the same as a null object.
        return json == null || json.length() <=0;
    }
}
