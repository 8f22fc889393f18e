/*
 * Lays a data set out as a looping page sequence: with more than one item, an extra page sits
 * before the first and after the last, so positions 0 and N+1 show the last and first items.
 * Subclasses supply the data and bind views by real index, and an optional listener hears which
 * page becomes primary.
 */
package com.brivotec.bannerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivotec.bannerview.indicator.IndicatorDataSource;

import java.util.List;

public abstract class LoopPagerAdapter<VH extends RecyclerAdapter.ViewHolder> extends RecyclerAdapter<VH> implements
        IndicatorDataSource {

    private OnSetPrimaryItemListener<VH> mSetPrimaryItemAnimator;

    public interface OnSetPrimaryItemListener<VH> {
        void onSetPrimaryItem ( VH holder , int position );
    }

    public abstract List getDataSet ( );

    /**
     * Maps a page position to a data index; with 3 items, positions 0, 1, 2, 3, 4 give 2, 0, 1, 2,
     * 0, and with a single item position 0 gives 0.
     */
    public int calcRealPosition ( int position ) {
        if ( position == 0 ) {
            position = getDataSet ( ).size ( );
        } else if ( position == getDataSet ( ).size ( ) + 1 ) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public int getItemCount ( ) {
        if (getDataSet() != null) {
            // The two wrap pages are added only when there is more than one item; null data gives
            // zero pages.
            return getDataSet().size() > 1 ? getDataSet().size() + 2 : getDataSet().size();
        }
        else {
            return 0;
        }
    }

    protected View inflateItemView ( ViewGroup parent , int layoutId ) {
        return LayoutInflater.from ( parent.getContext ( ) ).inflate ( layoutId , parent , false );
    }

    public abstract void onBindViewHolder ( VH holder , int realPosition , int itemPosition );

    @Override
    public void onBindViewHolder ( VH holder , int position ) {
        onBindViewHolder ( holder , calcRealPosition ( position ) , position );
    }

    public LoopPagerAdapter<VH> setOnSetPrimaryItemAnimator ( OnSetPrimaryItemListener<VH> setPrimaryItemAnimator ) {
        mSetPrimaryItemAnimator = setPrimaryItemAnimator;
        return this;
    }

    @Override
    public void setPrimaryItem ( ViewGroup container , int position , Object object ) {
        // When wrap pages exist they are skipped, so the listener only hears about inner pages.
        if ( getItemCount ( ) > 1 && ( position == 0 || position == getItemCount ( ) - 1 ) ) {
            return;
        }

        if ( mSetPrimaryItemAnimator != null ) {
            mSetPrimaryItemAnimator.onSetPrimaryItem ( ( VH ) object , position );
        }
    }
}
