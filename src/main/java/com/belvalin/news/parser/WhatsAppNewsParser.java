/*
 * Builds a WhatsAppContact from the phone number, message and image URL fields and stores it in
 * the extras under the content type. Missing fields become empty strings.
 */
package com.belvalin.news.parser;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.oye.WhatsAppContact;

import org.json.JSONObject;

public class WhatsAppNewsParser extends NewsParser {

    @Override
    protected void fillPayload(JSONObject json, NewsItem news) {
        WhatsAppContact contact = new WhatsAppContact(
                json.optString("phone_number"),
                json.optString("message"));
        contact.imageUrl = json.optString("image_url");
        news.extras.putParcelable(news.contentType, contact);
    }
}
