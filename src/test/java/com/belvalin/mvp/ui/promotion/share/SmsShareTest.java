/*
 * Registers a contacts provider that returns the same two contacts to every query, grants the
 * contacts read permission, opens the SMS share screen with a body text, then keeps clicking its
 * confirm button until the screen starts an activity. The started intent is checked for the SENDTO
 * action, the recipient list built from both contacts, and the body passed in as "sms_content".
 */
package com.belvalin.mvp.ui.promotion.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.belvalin.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The SMS share sends one SENDTO intent to the phone's contacts (all chosen on the first load). */
@RunWith(RobolectricTestRunner.class)
public class SmsShareTest {

    /**
     * Answers every query, whatever the URI, selection or order, with rows Ravi/111 and Asha/222;
     * MatrixCursor.addRow throws unless the projection has exactly two columns, read as name then
     * number.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ravi", "111"});
            cursor.addRow(new Object[]{"Asha", "222"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void confirmSendsOneSmsIntentToTheChosenContacts() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SmsShareActivity.class).putExtra("sms_content", "Read this");
        SmsShareActivity activity = Robolectric.buildActivity(SmsShareActivity.class, start).setup().get();

        Intent sms = null;
        // Up to 100 rounds of two 20 ms sleeps, about 4 s in all; the click is retried each round
        // because the screen may not have its contacts yet, and assertNotNull fails if no round
        // started an activity.
        for (int i = 0; i < 100 && sms == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.tv_contact_confirm).performClick();
            Thread.sleep(20);
            sms = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Recipients come out in reverse row order, each followed by a semicolon: rows 111 then
        // 222 give "smsto:222;111;".
        assertEquals("smsto:222;111;", sms.getData().toString());
        assertEquals("Read this", sms.getStringExtra("sms_body"));
    }
}
