package com.belvalin.network.parser;

/**
 * Turns one parsed source (a card's JSONObject) into an item.
 */
public interface NewsConverter {

    Object convert(Object source);
}
