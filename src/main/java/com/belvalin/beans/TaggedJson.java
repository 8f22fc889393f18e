/*
 * Pairs a name with a JSONObject. Both accessors return an empty string when the object is null,
 * and getId reads its "id" field.
 */
package com.belvalin.beans;

import org.json.JSONObject;

public class TaggedJson
{
    public String name;
    public JSONObject json;

    public TaggedJson(final String name, final JSONObject json)
    {
        this.name = name;
        this.json = json;
    }

    public String getJsonString()
    {
        return json != null ? json.toString() : "";
    }

    public String getId()
    {
        return json != null ? json.optString("id") : "";
    }
}
