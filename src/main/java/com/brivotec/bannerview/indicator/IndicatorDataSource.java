/*
 * Supplies BannerIndicator's step count and each step's fill duration in milliseconds.
 */
package com.brivotec.bannerview.indicator;

public interface IndicatorDataSource {

    int getItemCount();

    long getItemAnimDuration(int position);

}
