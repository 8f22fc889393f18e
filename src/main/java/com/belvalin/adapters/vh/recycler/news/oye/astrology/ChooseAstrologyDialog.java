/*
 * Lets the user pick one of twelve zodiac signs in a four-column grid, then fetches data for the
 * new sign when OK is pressed. initWidget wires the buttons and grid, and initData builds the
 * items by index. Each sign is identified by its entry in the astrology_names array. Taps update
 * mSelectedAstrologyName. submitNewAstrology closes the dialog if nothing changed; otherwise it
 * shows a progress dialog and calls loadAstrology. A successful load stores the name, parses the
 * JSON and passes both to the listener.
 */
package com.belvalin.adapters.vh.recycler.news.oye.astrology;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.beans.oye.AstrologyItem;
import com.belvalin.dialog.DialogUtils;
import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.news.parser.AstrologyNewsParser;
import com.belvalin.network.request.TrendingRequests;
import com.belvalin.config.SettingsStore;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.widgets.ProcessBarDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseAstrologyDialog extends BaseDialog {
    /**
     * The icon, name and date arrays run in parallel with astrology_names. Index i in each one is
     * read for the same grid cell, so all four must stay in the same order.
     */
    private final int[] mIconIds = {
            AppResources.Drawables.oye_horoscope_aries,
            AppResources.Drawables.oye_horoscope_taurus,
            AppResources.Drawables.oye_horoscope_gemini,
            AppResources.Drawables.oye_horoscope_cancer,
            AppResources.Drawables.oye_horoscope_leo,
            AppResources.Drawables.oye_horoscope_virgo,
            AppResources.Drawables.oye_horoscope_libra,
            AppResources.Drawables.oye_horoscope_scorpio,
            AppResources.Drawables.oye_horoscope_sagittarius,
            AppResources.Drawables.oye_horoscope_capricorn,
            AppResources.Drawables.oye_horoscope_aquarius,
            AppResources.Drawables.oye_horoscope_pisces,
    };

    private final int[] mNameIds = {
            AppResources.Strings.aries,
            AppResources.Strings.taurus,
            AppResources.Strings.gemini,
            AppResources.Strings.cancer,
            AppResources.Strings.leo,
            AppResources.Strings.virgo,
            AppResources.Strings.libra,
            AppResources.Strings.scorpio,
            AppResources.Strings.sagittarius,
            AppResources.Strings.capricorn,
            AppResources.Strings.aquarius,
            AppResources.Strings.pisces,
    };

    private final int[] mDateIds = {
            AppResources.Strings.aries_date,
            AppResources.Strings.taurus_date,
            AppResources.Strings.gemini_date,
            AppResources.Strings.cancer_date,
            AppResources.Strings.leo_date,
            AppResources.Strings.virgo_date,
            AppResources.Strings.libra_date,
            AppResources.Strings.scorpio_date,
            AppResources.Strings.sagittarius_date,
            AppResources.Strings.capricorn_date,
            AppResources.Strings.aquarius_date,
            AppResources.Strings.pisces_date,
    };

    /**
     * The sign the dialog opened with. It stays fixed and is compared with the current pick to
     * decide whether OK triggers a fetch.
     */
    private String mAstrologyName = "";
    private RecyclerView mRecyclerView;
    private String[] mAstrologyEnglishNames;
    private static final int SPAN_COUNT = 4;
    private OnSelectAstrologyListener mOnSelectListener;
    /**
     * The English name of the current pick. It starts as the opening sign, and it is the value
     * that is fetched, saved and matched against the grid items.
     */
    private String mSelectedAstrologyName = "";

    public ChooseAstrologyDialog(Context context, String astrology) {
        super(context, AppResources.Styles.astrology_dialog_style);
        mAstrologyName = astrology;
        mSelectedAstrologyName = astrology;
    }

    private ProcessBarDialog mProgressBarDialog;
    private TrendingRequests mOyeApi = new TrendingRequests();

    private void fetchNewAstrology() {
        mOyeApi.loadAstrology(mSelectedAstrologyName, true, new ApiCallback<JSONObject>() {
            @Override
            public void onComplete(ActionResult result, JSONObject json) {
                // The progress dialog is closed on every completion. Only a null result together
                // with a non-null JSON counts as success; on any other outcome the chooser stays
                // open.
                DialogUtils.dismissDialog(mProgressBarDialog);
                if (result == null && json != null) {
                    // Without a listener, even a successful load saves nothing and leaves the
                    // dialog showing.
                    if (mOnSelectListener != null) {
                        SettingsStore.getInstance().setAstrologyName(mSelectedAstrologyName);
                        AstrologyItem item = new AstrologyNewsParser().parseAstrology(json);
                        mOnSelectListener.onSelectNewAstrology(item, json);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return AppResources.Layouts.layout_astrology_choose_dialog;
    }

    @Override
    protected void initWidget() {
        // Loaded before initData, which uses it to mark the opening selection.
        // onSelectAstrologyItem later uses it to map a tapped position to a name.
        mAstrologyEnglishNames = getContext().getResources().getStringArray(AppResources.Arrays.astrology_names);
        setCanceledOnTouchOutside(true);
        mRecyclerView = (RecyclerView) findViewById(AppResources.IdRes.recycler_view_astrology_choose);
        findViewById(AppResources.IdRes.tv_astrology_choose_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewAstrology();
            }
        });
        findViewById(AppResources.IdRes.tv_astrology_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // Spacing is 1 dp with includeEdge false. That gives gaps between columns, under every row
        // and above the first row, but none at the outer left and right edges.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(SPAN_COUNT, DisplayUtils.dpToPx(getContext(), 1), false);
        mRecyclerView.addItemDecoration(decoration);
        initData();
    }

    private void initData() {
        final ChooseAstrologyAdapter adapter = new ChooseAstrologyAdapter();
        List<AstrologyItem> dataSet = new ArrayList<>();
        for (int i = 0; i < mNameIds.length; i++) {
            AstrologyItem item = new AstrologyItem();
            item.iconResId = mIconIds[i];
            item.name = getContext().getResources().getString(mNameIds[i]);
            item.date = getContext().getResources().getString(mDateIds[i]);
            // The match ignores case, so a stored name that differs only in case from the resource
            // entry still marks that sign as selected.
            item.selected = (mAstrologyEnglishNames[i].equalsIgnoreCase(mSelectedAstrologyName));
            dataSet.add(item);
        }
        adapter.addItems(dataSet);
        adapter.setOnSelectListener(new ChooseAstrologyAdapter.OnSelectListener() {
            @Override
            public void onSelect(View view, int position) {
                onSelectAstrologyItem(adapter, position);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Every flag is cleared before the tapped one is set, so one item is selected afterwards.
     * notifyDataSetChanged rebinds all cells so their backgrounds follow the flags.
     */
    private void onSelectAstrologyItem(ChooseAstrologyAdapter adapter, int position) {
        for (AstrologyItem item : adapter.getDataSet()) {
            item.selected = false;
        }
        AstrologyItem selectedItem = adapter.getItem(position);
        selectedItem.selected = true;
        adapter.notifyDataSetChanged();
        mSelectedAstrologyName = mAstrologyEnglishNames[position];
    }

    private void submitNewAstrology() {
        // OK only closes the dialog when the opening name is empty, when no sign is picked, or
        // when the pick equals the opening sign ignoring case. For example, a dialog opened with
        // an empty name never fetches, whatever sign is tapped.
        if (TextUtils.isEmpty(mAstrologyName) || TextUtils.isEmpty(mSelectedAstrologyName) || mSelectedAstrologyName.equalsIgnoreCase(mAstrologyName)) {
            dismiss();
        } else {
            // The progress dialog is created on the first fetch and reused on later OK taps.
            if (mProgressBarDialog == null) {
                mProgressBarDialog = new ProcessBarDialog(getContext());
            }
            mProgressBarDialog.show();
            fetchNewAstrology();
        }
    }

    public ChooseAstrologyDialog setOnSelectListener(OnSelectAstrologyListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    /**
     * Also closes the progress dialog, so it does not stay on screen when the chooser is cancelled
     * or dismissed while a load is running.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DialogUtils.dismissDialog(mProgressBarDialog);
    }

    public interface OnSelectAstrologyListener {
        void onSelectNewAstrology(AstrologyItem item, JSONObject json);
    }

    /**
     * Splits a fixed spacing between neighbouring cells so that each column gap adds up to one
     * full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges included and a spacing of 4 px over 4 columns, column 0 gets left 4 and
            // right 1, and column 3 gets left 1 and right 4. Each inner gap is right plus left:
            // 1+3, 2+2 and 3+1, so every gap is 4.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
            } else {
                // Without edges and a spacing of 4 px, the pairs are column 0 left 0 / right 3,
                // column 1 left 1 / right 2, column 2 left 2 / right 1 and column 3 left 3 / right
                // 0. Inner gaps are 4 each and the outer sides are 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
            }
            // Every cell gets a bottom gap, and only the first row (position below spanCount) gets
            // a top gap. Rows are therefore one spacing apart, with one spacing above the grid.
            outRect.bottom = spacing; // item bottom
        }
    }
}
