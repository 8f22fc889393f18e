/*
 * Shows drawer menu entries: each holder wraps a text view showing the item's title with its icon
 * at the left, and clicks go to the listener held by BaseListAdapter. The adapter extends the raw
 * base type, so binding receives Object and casts it to MenuItem. Two icon resources pick out
 * entries whose title gets its own color.
 */
package com.belvalin.adapters.mixed;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.beans.MenuItem;
import com.belvalin.res.AppResources;

public class DrawerMenuAdapter extends BaseListAdapter {

    @Override
    protected void bindDataToViewHolder(RecyclerView.ViewHolder viewHolder, int position, Object dataObj) {
        bindMenuItem((MenuViewHolder) viewHolder, position, (MenuItem) dataObj);
    }

    public MenuViewHolder createMenuViewHolder(ViewGroup vg, int viewType) {
        View view = inflateItemView(vg, AppResources.LayoutRes.drawerlayout_menu_item);
        return new MenuViewHolder(view);
    }

    protected void bindMenuItem(MenuViewHolder viewHolder, int position, MenuItem item) {
        viewHolder.title.setText(item.title);
        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(
                viewHolder.itemView.getResources().getDrawable(item.iconRes), null, null, null);
        setupItemViewClickListener(viewHolder, item);
        // A recycled holder may have shown a recolored entry, so the default colors saved at
        // creation are put back before either special case applies.
        viewHolder.title.setTextColor(viewHolder.titleColors);

        // Matching uses the icon resource, not the title, so changing an entry's icon changes its
        // color too.
        if (item.iconRes == AppResources.Drawables.me_icon_make_money) {
            viewHolder.title.setTextColor(
                    viewHolder.itemView.getResources().getColor(AppResources.ColorRes.prom_toolbar_color));
        }

        if (item.iconRes == AppResources.Drawables.me_icon_for_media) {
            viewHolder.title.setTextColor(
                    viewHolder.itemView.getResources().getColor(AppResources.ColorRes.color_4a90e2));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return createMenuViewHolder(vg, viewType);
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        private final ColorStateList titleColors;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(AppResources.IdRes.menu_text_tv);
            // Read right after inflation, while the text view still carries the layout's own
            // colors, so recycled rows can be reset to them.
            titleColors = title.getTextColors();
        }

    }
}
