/*
 * Lets the user pick phone contacts and passes their numbers, with a preset message body, to the
 * system SMS app. launch stores the text in the intent, and initViews reads it back, wires the
 * views and attaches the presenter, whose results arrive through the ContactListView callback
 * onContactsLoaded. That callback sorts the contacts, fills allContacts and the adapter, and
 * selects them all. Search text rebuilds the adapter rows from allContacts, while row taps and the
 * select-all row keep selectedContacts in line with each contact's checked flag. Confirm joins the
 * selected numbers and starts an ACTION_SENDTO intent.
 */
package com.belvalin.mvp.ui.promotion.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.NoLeakEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.belvalin.adapters.mixed.BaseListAdapter;
import com.belvalin.mvp.ui.BaseActivity;
import com.belvalin.res.R;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.PermissionUtils;
import com.belvalin.widgets.layoutmanager.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmsShareActivity extends BaseActivity implements View.OnClickListener, ContactListView {

    private View selectAllView;
    private CheckBox selectAllCheckBox;
    private NoLeakEditText searchEditText;
    private Button clearSearchButton;
    private RecyclerView contactList;
    private SmsSharePresenter presenter;
    private ContactAdapter adapter;
    private String smsContent;

    /**
     * Contacts to send to. A search does not clear it, so it can hold contacts that the current
     * filter hides.
     */
    private List<NDContact> selectedContacts = new ArrayList<>();
    /**
     * Full sorted list from the last load, and the source for every filter pass.
     */
    private List<NDContact> allContacts = new ArrayList<>();
    /**
     * Scratch list, rebuilt on each non-empty keyword before its contents are handed to the
     * adapter.
     */
    private List<NDContact> filteredContacts = new ArrayList<>();
    /**
     * Scratch list that updateSelectAllState rebuilds on each call; only its size is read.
     */
    private List<NDContact> checkedContacts = new ArrayList<>();
    /**
     * Set the first time onResume asks the presenter for contacts, so a refused permission is not
     * asked for again on later resumes.
     */
    private boolean permissionRequested = false;

    /**
     * The text travels under "sms_content", the same key initViews reads back into smsContent.
     */
    public static final void launch(Context context, String content) {
        Analytics.logEvent("share_with_sms");
        Intent starter = new Intent(context, SmsShareActivity.class);
        starter.putExtra("sms_content", content);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_share;
    }

    @Override
    protected void initViews() {
        // Null when the starter left out the extra; it is then passed on as the sms_body value.
        smsContent = getIntent().getStringExtra("sms_content");
        // Top bar
        findViewById(R.id.ib_contact_close).setOnClickListener(this);
        findViewById(R.id.tv_contact_confirm).setOnClickListener(this);
        // Select all
        selectAllView = findViewById(R.id.rl_select_all);
        selectAllView.setOnClickListener(this);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_contact_select_all);
        // The box only shows state. Taps land on selectAllView, and onClick flips the box from
        // there.
        selectAllCheckBox.setClickable(false);
        selectAllCheckBox.setChecked(false);
        // Search.
        searchEditText = (NoLeakEditText) findViewById(R.id.et_search_contact_keyword);
        searchEditText.clearFocus();
        // The cursor stays hidden until the field is tapped (see onClick) or text is typed.
        searchEditText.setCursorVisible(false);
        searchEditText.setOnClickListener(this);
        // The watcher uses clearSearchButton, which is only assigned below, so no text change may
        // fire before that assignment runs.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                    searchEditText.setCursorVisible(false);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    searchEditText.setCursorVisible(true);
                }
                clearSearchButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                // Each keystroke rebuilds the visible rows from allContacts.
                filterContacts(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearchButton = (Button) findViewById(R.id.btn_search_contact_clear);
        clearSearchButton.setOnClickListener(this);
        // Contact list
        contactList = (RecyclerView) findViewById(R.id.rv_contacts_list);
        contactList.setLayoutManager(new FixedLinearLayoutManager(this, FixedLinearLayoutManager.VERTICAL, false));
        contactList.setHasFixedSize(true);
        // Without an item animator, notifyItemChanged redraws a tapped row at once instead of
        // cross-fading it.
        contactList.setItemAnimator(null);
        adapter = new ContactAdapter();
        // Sticky letter headers built from the adapter
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(adapter);
        contactList.addItemDecoration(decor);
        contactList.setAdapter(adapter);

        presenter = new SmsSharePresenter();
        presenter.attach(this, this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_select_all) {
            // Applies the opposite of the box's current state to the shown rows only.
            selectAll(!selectAllCheckBox.isChecked());
        } else if (v.getId() == R.id.ib_contact_close) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_contact_confirm) {
            if (ListUtils.isEmpty(selectedContacts)) {
                Toast.makeText(this, getString(R.string.no_contact_tips), Toast.LENGTH_SHORT).show();
            } else {
                sendSmsInBackground();
            }
        } else if (v.getId() == R.id.btn_search_contact_clear) {
            // Clearing the text fires onTextChanged, which hides this button and restores the full
            // list.
            searchEditText.setText("");
        } else if (v.getId() == R.id.et_search_contact_keyword) {
            searchEditText.setCursorVisible(true);
        }

    }


    @Override
    protected void onDestroy() {
        allContacts.clear();
        selectedContacts.clear();
        filteredContacts.clear();
        checkedContacts.clear();
        adapter.getDataSet().clear();
        presenter.detach();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the permission is granted, or on the first resume before any request. Example:
        // the first resume asks for it; if the user refuses, later resumes skip the request until
        // the permission is granted some other way.
        if (PermissionUtils.hasContactPermission(this) || !permissionRequested) {
            // No new request is made once the presenter reports that contacts are being or have
            // been fetched.
            if (presenter == null || !presenter.isFetchContacts()) {
                permissionRequested = true;
                if (presenter != null) {
                    presenter.requestPermissionContact();
                }
            }
        }
    }

    /**
     * Matches are added in allContacts order, so the sorted order and the letter grouping hold.
     * Example: the keyword "An" becomes "an" and matches "Anna" and "Joan", while "138" matches
     * any phone number containing those digits.
     */
    private void filterContacts(CharSequence keyword) {
        filteredContacts.clear();
        // An empty keyword shows every contact. Otherwise the name is matched without case, and
        // the phone number against the lower-cased keyword as is.
        adapter.clear();
        if (TextUtils.isEmpty(keyword)) {
            adapter.addItems(allContacts);
        } else {
            keyword = keyword.toString().toLowerCase();
            for (NDContact contact : allContacts) {
                if (contact.name.toLowerCase().contains(keyword) || contact.phone.contains(keyword)) {
                    filteredContacts.add(contact);
                }
            }
            adapter.addItems(filteredContacts);
        }
        // With zero rows, updateSelectAllState would compare 0 with 0 and check the box, so this
        // case clears it instead.
        if (adapter.getItemCount() == 0) {
            selectAllCheckBox.setChecked(false);
        } else {
            updateSelectAllState();
        }
    }

    /**
     * Runs after the row flipped its checked flag, and brings selectedContacts in line without
     * adding duplicates.
     */
    private void toggleContact(NDContact contact) {
        if (contact.checked && !selectedContacts.contains(contact)) {
            selectedContacts.add(contact);
        } else if (!contact.checked && selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
        }
        // Recomputes the select-all box from the shown rows after every single toggle.
        updateSelectAllState();
    }

    @Override
    public void onContactsLoaded(List<NDContact> contacts) {
        // Sorts the passed list in place, and the adapter is filled from that same list, so
        // headers for the same first letter stay together.
        Collections.sort(contacts);
        allContacts.clear();
        adapter.clear();

        allContacts.addAll(contacts);
        adapter.addItems(contacts);

        // The box starts unchecked, so a first load checks every contact. A reload while it is
        // checked would uncheck them all.
        selectAll(!selectAllCheckBox.isChecked());
    }

    private void sendSmsTo(String mobiles) {
        // Example: the numbers "123;456;" give the URI "smsto:123;456;", and the message text goes
        // in the "sms_body" extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobiles));
        intent.putExtra("sms_body", smsContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void selectAll(boolean checked) {
        // An empty list returns early, so the box is never checked when no rows are shown.
        if (adapter.getItemCount() <= 0) {
            return;
        }
        selectAllCheckBox.setChecked(checked);
        List<NDContact> datas = adapter.getDataSet();
        for (NDContact item : datas) {
            item.checked = checked;
            // Hidden contacts are left untouched: their flags and their place in selectedContacts
            // stay as they were.
            if (checked && !selectedContacts.contains(item)) {
                selectedContacts.add(item);
            } else if (!checked && selectedContacts.contains(item)) {
                selectedContacts.remove(item);
            }
        }
        // Every shown row may have changed, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    private void sendSmsInBackground() {
        // The numbers are read here, so taps during the send cannot change the list being read.
        final String mobiles = getSelectedPhoneNumbers();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendSmsTo(mobiles);
            }
        }).start();
    }

    /**
     * Appends each phone number followed by ";", so the list always ends in a separator. No
     * selection gives "", but onClick stops that case before sending.
     */
    private synchronized String getSelectedPhoneNumbers() {
        String mobile = "";
        for (NDContact contact : selectedContacts) {
            mobile += (contact.phone + ";");
        }
        return mobile;
    }

    private void updateSelectAllState() {
        // Counts only the rows the adapter holds now, that is, the filtered view.
        checkedContacts.clear();
        for (NDContact contact : (List<NDContact>) adapter.getDataSet()) {
            if (contact.checked) {
                checkedContacts.add(contact);
            }
        }
        // Checked only when every shown row is checked.
        selectAllCheckBox.setChecked(checkedContacts.size() == adapter.getItemCount());
    }


    /**
     * BaseListAdapter holds the rows (addItems, clear, getDataSet). This subclass inflates the
     * rows and the letter headers, and its row clicks write through to the activity's selection
     * state.
     */
    private class ContactAdapter extends BaseListAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        // Header id: first letter of the contact name
        @Override
        public long getHeaderId(int position) {
            // charAt(0) throws StringIndexOutOfBoundsException when the name is empty. The same goes
            // for the header binding below.
            return getContact(position).name.charAt(0);
        }

        // Creates the header view holder
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // onBindHeaderViewHolder casts the root of this layout to TextView, so the root must
            // stay a TextView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_city_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        // Binds the header with the upper-cased first letter
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(getContact(position).name.charAt(0)).toUpperCase());
        }

        public NDContact getContact(int position) {
            // Every item the activity adds is an NDContact, so this cast holds for every row.
            return (NDContact) super.getItem(position);
        }

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout must contain tv_contact_name, tv_contact_mobile and
            // cb_contact_select, which bindContact looks up.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contacts_list, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void bindDataToViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
            bindContact(holder, position, (NDContact) item);
        }

        /**
         * The mobile line reads as the localized "mobile" label, then ": ", then the number.
         */
        protected void bindContact(final RecyclerView.ViewHolder holder, final int position, final NDContact contact) {
            ((TextView) holder.itemView.findViewById(R.id.tv_contact_name)).setText(contact.name);
            ((TextView) holder.itemView.findViewById(R.id.tv_contact_mobile)).setText(getString(R.string.mobile) + ": " + contact.phone);
            CheckBox cb = (CheckBox) holder.itemView.findViewById(R.id.cb_contact_select);
            // The box is not clickable, so a tap anywhere on the row goes to the row listener
            // below.
            cb.setClickable(false);
            cb.setChecked(contact.checked);
            // The bound position is used to redraw this row. checked is flipped before
            // toggleContact reads it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contact.checked = !contact.checked;
                    adapter.notifyItemChanged(position);
                    toggleContact(contact);
                }
            });
        }
    }

}
