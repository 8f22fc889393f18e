package com.belvalin.mvp.ui.promotion.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the phone's contacts (name and number) once READ_CONTACTS is granted.
 */
public class SmsSharePresenter extends BasePresenter<ContactListView> {
    private boolean fetchContacts;

    /** True once the contacts were (or are being) read: they are read once per screen. */
    public boolean isFetchContacts() {
        return fetchContacts;
    }

    /** Reads the contacts, or asks for the permission; the screen asks again when it resumes. */
    public void requestPermissionContact() {
        if (!PermissionUtils.hasContactPermission(getContext())) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
            return;
        }
        fetchContacts = true;
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NDContact> contacts = queryContacts(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().onContactsLoaded(contacts);
                        }
                    }
                });
            }
        }).start();
    }

    private List<NDContact> queryContacts(Context context) {
        List<NDContact> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows without a name or number are left out (the list's headers need a name).
                if (!TextUtils.isEmpty(cursor.getString(0)) && !TextUtils.isEmpty(cursor.getString(1))) {
                    contacts.add(new NDContact(cursor.getString(0), cursor.getString(1)));
                }
            }
            cursor.close();
        }
        return contacts;
    }
}
