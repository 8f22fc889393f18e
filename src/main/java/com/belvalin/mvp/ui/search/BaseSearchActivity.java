/*
 * Builds its whole layout in code: a header row with a single-line input that takes the spare
 * width and a clear button, above a container that fills the rest and hosts the subclass's
 * fragment. Subclasses fill in the empty hooks. initData runs before the fragment is created, so
 * the fragment can rely on what it sets up. searchWords holds the last submitted query in
 * normalised form and is set on each submit; the text watcher checks it to decide whether emptying
 * the box cancels a search.
 */
package com.belvalin.mvp.ui.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.utils.DisplayUtils;

import java.util.List;

/**
 * A search box over the fragment that createFragment() gives. Typing calls onSearchTextChanged,
 * the keyboard's search key onSearchSubmitted (not for an empty box), and emptying the box
 * onSearchCancelled (once a search has run) and then onClearSearch.
 */
public abstract class BaseSearchActivity extends Activity implements TextWatcher, TextView.OnEditorActionListener {
    protected EditText searchInput;
    protected String searchWords;
    protected String newsSource = "search";
    /**
     * Created with this activity, so search results come back through onNewsLoaded.
     */
    protected SearchPresenter searchPresenter;
    private ImageView clearButton;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPresenter = new SearchPresenter(this);
        int pad = DisplayUtils.dip2px(this, 8);
        LinearLayout header = new LinearLayout(this);
        header.setPadding(pad, pad, pad, pad);
        searchInput = new EditText(this);
        searchInput.setSingleLine(true);
        searchInput.setHint(android.R.string.search_go);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        header.addView(searchInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(this);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // INVISIBLE rather than GONE keeps its space while the box is empty, so the input's width
        // does not jump as text comes and goes.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text goes through onTextChanged, which fires the cancel and clear
                // hooks.
                searchInput.setText("");
            }
        });
        header.addView(clearButton);
        FrameLayout content = new FrameLayout(this);
        // The container comes from no layout resource, so it needs a generated id for the fragment
        // transaction to find it.
        content.setId(View.generateViewId());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        // Height 0 with weight 1 gives the fragment all the height left under the header.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initData();
        // Runs on every onCreate, so a recreated activity swaps in a fresh fragment from
        // createFragment().
        getFragmentManager().beginTransaction().replace(content.getId(), createFragment()).commit();
    }

    protected void initData() {
    }

    protected void onSearchTextChanged(String text) {
    }

    protected void onSearchSubmitted(String words) {
    }

    protected void onSearchCancelled() {
    }

    protected void onClearSearch() {
    }

    /** Called by searchPresenter with each page of results. */
    public void onNewsLoaded(List<NewsItem> newsItems, boolean isRefresh, boolean isLoadMore) {
    }

    /** The typed text as sent to the server: trimmed, words split by single spaces. */
    protected String toSearchWords(String text) {
        // Example: "  hot   news " becomes "hot news". Tabs and newlines count as whitespace too.
        return text.trim().replaceAll("\\s+", " ");
    }

    protected void showKeyboard() {
        searchInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = searchInput.getText().toString();
        // A hardware Enter comes as a down and an up event: the down one submits.
        if (TextUtils.isEmpty(text.trim()) || event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            // The action is consumed even when ignored, for example for blank or whitespace-only
            // text, so the editor runs no default action.
            return true;
        }
        // Stored before the hook runs, so onTextChanged can later tell that a search was
        // submitted.
        searchWords = toSearchWords(text);
        DisplayUtils.hideSoftInput(this);
        onSearchSubmitted(searchWords);
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every edit, including the setText("") from the clear button.
        clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        if (s.length() > 0) {
            onSearchTextChanged(s.toString());
            return;
        }
        // The cancel hook fires only once a search was submitted. Emptying a box that never
        // submitted only calls onClearSearch.
        if (searchWords != null) {
            onSearchCancelled();
        }
        onClearSearch();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
