package com.belvalin.network.parser;

import com.belvalin.beans.FilterItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * City JSON {name, key, keywords, priority} to FilterItem, and the letters of the city index.
 */
public class CityLetterUtil {

    public static List<String> getLetters() {
        List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        return letters;
    }

    public FilterItem parse(JSONObject json) {
        FilterItem item = new FilterItem();
        item.name = json.optString("name");
        // The city name is what the locating code matches against the list.
        item.description = item.name;
        // The key is the city's index letter (the sidebar's and the list headers'), "*" for others.
        String letter = item.name.isEmpty() ? "" : item.name.substring(0, 1).toUpperCase(Locale.US);
        item.key = getLetters().contains(letter) ? letter : "*";
        item.priority = json.optInt("priority");
        JSONArray words = json.optJSONArray("keywords");
        item.keywords = new String[words == null ? 0 : words.length()];
        for (int i = 0; i < item.keywords.length; i++) {
            item.keywords[i] = words.optString(i);
        }
        return item;
    }
}
