/*
 * Lets the user pick a city from a server-supplied list in three ways: scroll a letter-grouped
 * list with a side index bar, type a filter, or accept the device's located city. onCreateView
 * builds the views and the LocationPresenter, onViewCreated asks it for cities, and its callbacks
 * (showCities, showCity, showLocateFailed, showUploadResult) drive the screen. A chosen city is
 * first uploaded through the presenter. Only a successful upload saves it to CityPreference,
 * broadcasts it, posts a CityChangedEvent and closes the filter overlay. The first non-empty city
 * list is kept as the only source for filtering.
 */
package com.belvalin.mvp.ui.search.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.MetricAffectingSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.belvalin.adapters.mixed.BaseListAdapter;
import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.adapters.vh.recycler.news.local.LocalNewsViewHolder;
import com.belvalin.beans.FilterItem;
import com.belvalin.beans.Weather;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.network.parser.CityLetterUtil;
import com.belvalin.mvp.ui.localnews.presenter.LocationPresenter;
import com.belvalin.mvp.ui.localnews.view.LocalNewsView;
import com.belvalin.config.CityPreference;
import com.belvalin.res.R;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.widgets.image.LoadingImageView;
import com.belvalin.widgets.layoutmanager.FixedLinearLayoutManager;
import com.objectlife.sidebar.SideBarTipsView;
import com.objectlife.sidebar.SideBarView;
import com.objectlife.sidebar.OnSideBarTouchListener;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityFragment extends Fragment implements TextWatcher, View.OnKeyListener, LocalNewsView, OnSideBarTouchListener {

    private CityAdapter citySearchAdapter;
    private EditText searchEditText;
    private ImageView clearButton;
    private RecyclerView cityRecycler;
    private RecyclerView filterRecycler;
    private TextView locationHeaderTip;
    private TextView chooseLocationButton;
    private SideBarView sideBar;
    private SideBarTipsView sideBarTips;
    /**
     * Maps a group key to the first list position holding it; read when the side bar is touched.
     */
    private Map<String, Integer> cityLetterIndex = new HashMap<>();
    private LinearLayout filterContainer;
    private CityHeaderAdapter cityHeaderAdapter;
    private LocationPresenter locationPresenter;
    /**
     * Read from the arguments and 0 without them. A value of 1 hides the search header, centres
     * the side bar and finishes the activity once a city is saved.
     */
    private int fromType;
    private TextView noCityTips;
    /**
     * Set once from the first non-empty full list and never replaced; filtering reads only this.
     */
    private List<FilterItem> allCities;
    /**
     * Reused by every filter pass and cleared at the start of each one.
     */
    private List<FilterItem> filteredCities = new ArrayList<>();
    private FilterItem selectedCity;
    /**
     * 0 before any locating, 2 while locating or after it failed, and 1 once a city was located;
     * it decides what chooseLocationButton does.
     */
    private int locatingState = 0;
    private View searchHeaderLayout;
    private LoadingImageView loadingView;
    private Bundle extraArgs;
    /**
     * Makes the automatic locate run only after the first list that passes the size check in
     * showCities.
     */
    private boolean autoLocateStarted = false;

    private void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("from_type");
        }
        cityRecycler = (RecyclerView) view.findViewById(R.id.location_recycler_view);
        sideBar = (SideBarView) view.findViewById(R.id.location_sidebar);
        sideBar.setWillNotDraw(true);
        sideBarTips = (SideBarTipsView) view.findViewById(R.id.location_sidebar_tips);
        sideBar.setOnSideBarTouchListener(this);
        locationPresenter = new LocationPresenter();
        locationPresenter.attach(getActivity(), this);
        noCityTips = (TextView) view.findViewById(R.id.no_city_tips_tv);
        // Tapping the empty-state tip retries the city fetch.
        noCityTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationPresenter.fetchCities(getActivity());
                showLoading();
            }
        });
        loadingView = (LoadingImageView) view.findViewById(R.id.city_loading_imgview);
        loadingView.setImageResource(R.drawable.belvalin_loading);
        searchHeaderLayout = view.findViewById(R.id.header_search_layout);
        searchEditText = (EditText) view.findViewById(R.id.et_search);
        clearButton = (ImageView) view.findViewById(R.id.btn_search_clear);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnKeyListener(this);
        locationHeaderTip = (TextView) view.findViewById(R.id.location_header_tip);
        chooseLocationButton = (TextView) view.findViewById(R.id.choose_location_btn);
        chooseLocationButton.setVisibility(View.GONE);
        chooseLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 1 confirms the located city by uploading it, and state 2 restarts
                // locating. The button starts hidden and becomes visible only through showCity or
                // showLocateFailed, which set 1 or 2.
                if (locatingState == 1) {
                    if (selectedCity != null) {
                        locationPresenter.uploadLocationCity(selectedCity.name, selectedCity.description, true);
                    }
                } else if (locatingState == 2) {
                    locationPresenter.isLocating = false;
                    startLocating();
                }
            }
        });
        filterContainer = (LinearLayout) view.findViewById(R.id.filter_recycler_container);
        filterContainer.setVisibility(View.GONE);
        filterRecycler = (RecyclerView) view.findViewById(R.id.location_filter_recycler);
        setupAdapters();
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        // Must run after fromType, sideBar and searchHeaderLayout are set, since it reads all
        // three.
        updateSidebarLayout();
    }

    /**
     * Runs after a successful upload: it sends the city broadcast, hides the keyboard and, for
     * fromType 1, closes the host activity.
     */
    private void saveCityHistory(String cityStr, String cityDescription) {
        LocalNewsViewHolder.sendCityBroadcast(cityDescription, cityStr, false);
        hideKeyboard();
        if (fromType == 1) {
            getActivity().finish();
        }
    }

    private void updateCityList(List<FilterItem> items, boolean isFilter) {
        // Null or empty full lists change nothing, including the letter index. An empty filter
        // result empties the filter list.
        if (ListUtils.isEmpty(items) && !isFilter) {
            return;
        }
        // Only the first full list is kept for filtering; later full lists still refresh the
        // display.
        if (allCities == null && !isFilter) {
            allCities = new ArrayList<>();
            allCities.addAll(items);
        }
        List<String> letters = new ArrayList<>();
        int index = 0;
        // Positions count every item, so keys A, A, B give A at 0 and B at 2. A key already in the
        // map keeps its earlier position, even one recorded by an earlier call.
        for (FilterItem item : items) {
            if (!cityLetterIndex.containsKey(item.key)) {
                cityLetterIndex.put(item.key, index);
                letters.add(item.key);
            }
            index += 1;
        }
        // Filter results go only to the overlay adapter, and the main list and side bar stay as
        // they were.
        if (isFilter) {
            citySearchAdapter.clear();
            citySearchAdapter.addItems(items);
            return;
        }
        cityHeaderAdapter.clear();
        cityHeaderAdapter.addItems(items);
        // The side-bar letters come from CityLetterUtil and not from the loaded keys, so a letter
        // with no cities has no index entry, and touching it does not scroll.
        sideBar.setLetters(CityLetterUtil.getLetters());
    }

    public static SelectCityFragment newInstance(int fromType) {
        SelectCityFragment f = new SelectCityFragment();
        Bundle b = new Bundle();
        b.putInt("from_type", fromType);
        f.setArguments(b);
        return f;
    }

    /**
     * A list tap uploads the tapped city at once; saving it happens later, in showUploadResult.
     */
    private void selectCity(FilterItem item) {
        selectedCity = item;
        if (selectedCity != null && locationPresenter != null) {
            locationPresenter.uploadLocationCity(selectedCity.name, selectedCity.description, true);
        }
    }

    private String encodeUrl(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str;
        }
    }

    private void updateSidebarLayout() {
        // The width comes from the side-bar text size dimension and the height from the side-bar
        // height dimension, both in pixels.
        int defaultWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.city_slide_text_size);
        int defaultHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.city_slidebar_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
        // A raw pixel value, not dp.
        params.rightMargin = 3;
        // Any nonzero subject, here a view id, counts as true.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.location_sidebar);
        // With the search header hidden the bar is centred vertically; otherwise it sits on the
        // bottom edge, 20 dp up.
        if (fromType == 1) {
            searchHeaderLayout.setVisibility(View.GONE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, R.id.location_sidebar);
        } else {
            searchHeaderLayout.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.location_sidebar);
            params.bottomMargin = DisplayUtils.dip2px(getActivity(), 20.0F);
        }
        sideBar.setLayoutParams(params);
    }

    private void startLocating() {
        // While locating, the button cannot be clicked; showCity or showLocateFailed makes it
        // clickable again.
        locatingState = 2;
        locationHeaderTip.setText(R.string.locating);
        chooseLocationButton.setBackgroundResource(R.drawable.local_button_failed_bg);
        chooseLocationButton.setClickable(false);
        locationPresenter.startLocating(getActivity(), true);
    }

    private void setupAdapters() {
        cityHeaderAdapter = new CityHeaderAdapter();
        cityRecycler.setAdapter(cityHeaderAdapter);
        setupCityLayout();
        // Each list resolves a tap by adapter position against its own adapter, so the city comes
        // from whichever list was tapped.
        cityRecycler.addOnItemTouchListener(new CityTouchListener(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (cityHeaderAdapter != null) {
                    selectCity((FilterItem) cityHeaderAdapter.getItem(pos));
                }
            }
        }));
        citySearchAdapter = new CityAdapter();
        filterRecycler.setAdapter(citySearchAdapter);
        setupFilterLayout();
        filterRecycler.addOnItemTouchListener(new CityTouchListener(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (citySearchAdapter != null) {
                    selectCity((FilterItem) citySearchAdapter.getItem(pos));
                }
            }
        }));
    }

    private void setupCityLayout() {
        FixedLinearLayoutManager layoutManager = new FixedLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        cityRecycler.setLayoutManager(layoutManager);
        cityRecycler.setHasFixedSize(true);
        // Sticky letter headers come from CityHeaderAdapter's header ids; the filter list gets no
        // decoration.
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(cityHeaderAdapter);
        cityRecycler.addItemDecoration(decor);
    }

    private void setupFilterLayout() {
        FixedLinearLayoutManager layoutManager = new FixedLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setHasFixedSize(true);
    }

    /**
     * Enter on an empty field does nothing. Otherwise the keyboard closes and the same filter as
     * live typing runs.
     */
    private void submitSearch() {
        String key = searchEditText.getText().toString();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        hideKeyboard();
        filterCities(key);
    }

    private void hideKeyboard() {
        DisplayUtils.hideSoftInput(getActivity());
    }

    /**
     * Hides the loading view without stopping it; the animation is stopped only through showList.
     */
    private void showEmptyState() {
        noCityTips.setVisibility(View.VISIBLE);
        cityRecycler.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        noCityTips.setVisibility(View.GONE);
        cityRecycler.setVisibility(View.GONE);
        loadingView.startLoading();
    }

    private void showList() {
        loadingView.stopLoading();
        noCityTips.setVisibility(View.GONE);
        cityRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Returns this so it can be chained. On a successful upload the bundle is merged into the
     * CityChangedEvent data.
     */
    public SelectCityFragment withExtras(Bundle bundle) {
        this.extraArgs = bundle;
        return this;
    }

    @Override
    public void showLocateFailed() {
        // Any later tap on the button retries locating.
        locatingState = 2;
        chooseLocationButton.setText(R.string.retry);
        locationHeaderTip.setText(R.string.city_not_found);
        chooseLocationButton.setBackgroundResource(R.drawable.local_button_bg);
        chooseLocationButton.setClickable(true);
        chooseLocationButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWeather(Weather weather) {
    }

    @Override
    public void showCity(FilterItem item) {
        selectedCity = item;
        // The button now confirms this located city.
        locatingState = 1;
        chooseLocationButton.setText(R.string.ok);
        chooseLocationButton.setBackgroundResource(R.drawable.local_button_bg);
        chooseLocationButton.setClickable(true);
        chooseLocationButton.setVisibility(View.VISIBLE);
        // Shows the located-in text, a space and the city's description.
        locationHeaderTip.setText(getResources().getString(R.string.located_in) + " " + item.description);
    }

    @Override
    public void showLatLng(String latlng) {
    }

    @Override
    public void onLetterChanged(String letter, int itemPosition, int leftMargin, int topMargin) {
        // Scrolls so that the letter's first city sits at the top (offset 0), where its sticky
        // header shows.
        if (cityLetterIndex.containsKey(letter)) {
            ((LinearLayoutManager) cityRecycler.getLayoutManager()).scrollToPositionWithOffset(cityLetterIndex.get(letter).intValue(), 0);
        }
        // Places the tip bubble above the touch point. For a topMargin of 600 px, an 80 px bubble,
        // a 50 px status bar and 100 dp at 2x density (200 px), it lands at 270 px; negative
        // results clamp to 0.
        int realTopMargin = (topMargin - sideBarTips.getBubbleHeight()) - DisplayUtils.getStatusBarHeight(getActivity());
        int bubbleOffset = DisplayUtils.dip2px(getActivity(), 100.0f);
        sideBarTips.setText(letter, Math.max(0, realTopMargin - bubbleOffset));
    }

    @Override
    public void showUploadResult(boolean success) {
        // Acts only on success with a selected city and a live activity; a failed upload changes
        // nothing.
        if (getActivity() != null && !getActivity().isFinishing() && success && selectedCity != null) {
            CityPreference.getInstance().setCityName(selectedCity.description);
            CityPreference.getInstance().setCity(selectedCity.name);
            // The arguments go in as description then name, and saveCityHistory passes them on
            // swapped, so the broadcast receives the name first and then the description.
            saveCityHistory(selectedCity.description, selectedCity.name);
            CityChangedEvent cityEvent = new CityChangedEvent(1);
            cityEvent.data.putString("city", selectedCity.name);
            cityEvent.data.putString("city_name", selectedCity.description);
            // Extras are added after the city keys, so an extra named city or city_name replaces
            // those values.
            if (extraArgs != null) {
                cityEvent.data.putAll(extraArgs);
            }
            EventBus.getDefault().post(cityEvent);
            // The filter overlay closes 400 ms later rather than at once.
            filterRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearFilter();
                }
            }, 400);
        }
    }

    @Override
    public void showCities(boolean success, List<FilterItem> cities) {
        // A null or empty full list leaves the previous rows in place; see updateCityList.
        updateCityList(cities, false);
        // This is the only call that stops the loading animation.
        if (success || ListUtils.isNotEmpty(cities)) {
            showList();
        }
        // Three or fewer rows count as no usable list and show the retry tip. A longer list starts
        // the one-time automatic locate.
        if (cityHeaderAdapter.getItemCount() <= 3) {
            showEmptyState();
        } else if (!autoLocateStarted) {
            startLocating();
            autoLocateStarted = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Strips every span that changes text size or metrics, so typed text keeps the field's own
        // style.
        MetricAffectingSpan[] spans = editable.getSpans(0, editable.length(), MetricAffectingSpan.class);
        for (int i = 0; i < spans.length; i++) {
            editable.removeSpan(spans[i]);
        }
    }

    public void clearFilter() {
        if (filterContainer != null) {
            filterContainer.setVisibility(View.GONE);
        }
        if (citySearchAdapter != null) {
            citySearchAdapter.clear();
            citySearchAdapter.notifyDataSetChanged();
        }
    }

    public void filterCities(String key) {
        // Until the full list has arrived, filtering does nothing and the overlay stays as it was.
        if (allCities != null && allCities.size() != 0) {
            filteredCities.clear();
            filterContainer.setVisibility(View.VISIBLE);
            String keyword = key.toLowerCase();
            for (FilterItem item : allCities) {
                // Matches case-insensitively on the displayed name, or through matchesKeyword with
                // the lowercased key; for example, typing "BEI" matches a description containing
                // "bei".
                if (item.description.toLowerCase().contains(keyword) || item.matchesKeyword(keyword)) {
                    filteredCities.add(item);
                }
            }
            // An empty result still goes through updateCityList and empties the overlay.
            updateCityList(filteredCities, true);
        }
    }

    @Override
    public void onLetterTouching(boolean visible) {
        sideBarTips.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Setting empty text fires onTextChanged, which closes the filter overlay.
     */
    public void clearSearch() {
        hideKeyboard();
        if (searchEditText != null) {
            searchEditText.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_select_location, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationPresenter != null) {
            // Pairs with the attach in initViews.
            locationPresenter.detach();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acts only on the down event of Enter, so one press submits once. Other keys pass through.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        submitSearch();
        return true;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every edit filters live, and clearing the text hides the overlay instead.
        clearButton.setVisibility(TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE);
        if (TextUtils.isEmpty(charSequence)) {
            clearFilter();
        } else {
            filterCities(charSequence.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter already exists because onCreateView ran initViews first; the result
        // arrives in showCities.
        locationPresenter.fetchCities(getActivity());
        showLoading();
    }

    private class CityAdapter extends BaseListAdapter {
        public RecyclerViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        /**
         * Takes the row text from the adapter item at this position, not from the item parameter.
         */
        protected void bindCity(RecyclerViewHolder holder, int position, FilterItem item) {
            ((TextView) holder.itemView.findViewById(R.id.item_city_tv)).setText(((FilterItem) getItem(position)).description);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCityViewHolder(parent, viewType);
        }

        @Override
        protected void bindDataToViewHolder(RecyclerView.ViewHolder holder, int position, Object dataBinding) {
            bindCity((RecyclerViewHolder) holder, position, (FilterItem) dataBinding);
        }
    }

    private class CityHeaderAdapter extends CityAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        private CityHeaderAdapter() {
            super();
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_header, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            String letter = ((FilterItem) getItem(position)).key;
            // A key of "*" is shown as the localized "other" label; other keys are shown as they
            // are.
            if (!TextUtils.isEmpty(letter) && letter.equals("*")) {
                letter = getString(R.string.other);
            }
            textView.setText(letter);
        }

        /**
         * The header id is the key's first character, so cities whose keys start with the same
         * character share one header; key "B" gives id 66. An empty key is rewritten to "*" on the
         * item itself, which groups such cities under the "other" header.
         */
        @Override
        public long getHeaderId(int position) {
            FilterItem filterItem = (FilterItem) getItem(position);
            if (TextUtils.isEmpty(filterItem.key)) {
                filterItem.key = "*";
            }
            return filterItem.key.charAt(0);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class CityTouchListener implements RecyclerView.OnItemTouchListener {
        GestureDetector gestureDetector;
        private ItemClickListener listener;

        public CityTouchListener(Context context, ItemClickListener listener) {
            this.listener = listener;
            // The detector reports true only on a single tap-up, so scrolls and flings do not
            // count as clicks.
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        /**
         * Every touch goes to the detector, and when it reports a tap over a row, that row's
         * adapter position goes to the listener. Returning false never claims the gesture, so the
         * list still scrolls.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
                this.listener.onItemClick(rv.getChildAdapterPosition(childView));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
