/*
 * Binds an astrology item from a news item's extras to a horoscope card showing the sign name,
 * date, description, star rating and icon. The constructor looks up the views once and styles the
 * fixed title bar; updateUI fills the views and wires the change button to a sign-picker dialog.
 * When a new sign is picked, the card is redrawn, the news item's extras and content data are
 * replaced, and the row is written back to the cache table. Later binds then read the chosen sign.
 * A "show more" view lifts the description's line cap and hides itself.
 */
package com.belvalin.adapters.vh.recycler.news.oye.astrology;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.oye.AbstractOyeNewsViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.oye.AstrologyItem;
import com.belvalin.news.cache.OyeNewsCache;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.resources.R;
import com.belvalin.widgets.StarBar;
import com.simple.database.Database;

import org.json.JSONObject;

public class TrendingAstrologyViewHolder extends AbstractOyeNewsViewHolder<AstrologyItem> {
    private final View mTitleLayout;
    private final TextView mTitleTv;
    private TextView mDescTv;
    private StarBar mStarBar;
    private final View mChooseView;
    private TextView mAstrologyNameTv;
    private ImageView mAstrologyIconImg;
    private TextView mAstrologyDateTv;

    public TrendingAstrologyViewHolder(View itemView) {
        super(itemView);

        mTitleLayout = itemView.findViewById(R.id.layout_astrology_title);
        // The title bar's colour, icon and text never depend on the bound item, so they are set
        // once here rather than on each bind.
        mTitleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_e8e8e8));
        mTitleTv = (TextView) mTitleLayout.findViewById(R.id.tv_title);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.oye_icon_horoscope), null, null, null);
        mTitleTv.setText(getContext().getResources().getString(R.string.astrology));

        mDescTv = (TextView) findViewById(R.id.tv_astrology_content);
        mStarBar = (StarBar) findViewById(R.id.starBar);

        mChooseView = findViewById(R.id.img_astrology_change);
        mAstrologyNameTv = (TextView) findViewById(R.id.tv_astrology_title);
        mAstrologyIconImg = (ImageView) findViewById(R.id.img_astrology_icon);
        mAstrologyDateTv = (TextView) findViewById(R.id.tv_astrology_date);
        final View showMoreDescView = findViewById(R.id.tv_show_more);
        showMoreDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the cap to 100 lines shows any description up to that length in full, so
                // the button has nothing left to do and is hidden.
                mDescTv.setMaxLines(100);
                showMoreDescView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected AstrologyItem getDataItemFromExtra(NewsItem data) {
        // The item lives in the news item's extras as a Parcelable; the dialog callback below
        // stores a replacement under the same contentType key.
        return data.getParcelableExtra();
    }


    private void showChooseAstrologyDialog(String sign) {
        // The dialog is handed the sign currently shown on the card.
        ChooseAstrologyDialog dialog = new ChooseAstrologyDialog(getContext(), sign);
        dialog.setOnSelectListener(new ChooseAstrologyDialog.OnSelectAstrologyListener() {

            @Override
            public void onSelectNewAstrology(AstrologyItem astrologyItem, JSONObject json) {
                // A null pick from the dialog leaves the card, the extras and the cached row
                // untouched.
                if (astrologyItem != null) {
                    updateUI(astrologyItem);
                    // Both the parsed item in extras and the raw JSON in contentData are replaced
                    // under the same newsId, so the two forms agree when the row is saved.
                    mNewsItem.extras.putParcelable(mNewsItem.contentType,astrologyItem);
                    mNewsItem.contentData=new JsonItem(mNewsItem.newsId,json);

                    // Persist the updated news item so the chosen sign survives reloads
                    Database.table(OyeNewsCache.class).where("news_id=?", new String[]{mNewsItem.newsId}).values(mNewsItem).execute();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void updateUI(final AstrologyItem astrologyItem) {
        // Texts are only replaced for a non-null item. The click listener below is rebound on
        // every call, so it always carries the item from the latest bind; a null item gets none.
        if (astrologyItem != null) {
            showIcon(astrologyItem);
            mDescTv.setText(astrologyItem.description);
            mStarBar.setStarMark(astrologyItem.starMark);
            mAstrologyNameTv.setText(astrologyItem.name);
            mAstrologyDateTv.setText(astrologyItem.date);
        }

        mChooseView.setOnClickListener(astrologyItem == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAstrologyDialog(astrologyItem.sign);
            }
        });

    }

    private void showIcon(AstrologyItem astrologyItem) {
        // A non-empty remote URL wins. Otherwise the icon comes from a bundled drawable named
        // after the sign, so "Leo" looks up oye_horoscope_leo.
        if (!TextUtils.isEmpty(astrologyItem.iconUrl)) {
            AppImageLoader.getInstance().displayImage(astrologyItem.iconUrl, mAstrologyIconImg, ImageDisplayOptions.nextColorOptions());
        } else {
            // Fall back to the bundled drawable named after the sign
            String iconName = "oye_horoscope_" + astrologyItem.sign.toLowerCase();
            int iconRes = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name; the image view then keeps
            // whatever it showed before, possibly a previous bind's icon.
            if (iconRes != 0) {
                mAstrologyIconImg.setImageResource(iconRes);
            }
        }

    }
}
