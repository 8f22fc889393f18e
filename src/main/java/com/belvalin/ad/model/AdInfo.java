package com.belvalin.ad.model;

/**
 * One ad placement: its id at the ad network and how many ads it holds.
 */
public class AdInfo {
    public String placementId;
    public int count;
}
