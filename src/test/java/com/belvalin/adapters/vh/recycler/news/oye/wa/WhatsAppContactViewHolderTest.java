/*
 * Two tests for the WhatsApp contact card. The first binds a contact holding a number and a
 * message, then clicks the banner image twice: before and after WhatsApp's package is installed in
 * the shadow package manager. Before the install, no activity may start and the latest toast must
 * show the not-installed string. After it, the started intent must target WhatsApp's package with
 * a wa.me URL carrying the number and the encoded message. The second test parses the app manifest
 * from disk and expects the first queries element's first package entry to name WhatsApp's
 * package.
 */
package com.belvalin.adapters.vh.recycler.news.oye.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvalin.beans.oye.WhatsAppContact;
import com.belvalin.res.AppResources;

import org.junit.Test;
import org.w3c.dom.Element;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/** The feedback banner opens a WhatsApp chat with the message, or says WhatsApp is missing. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppContactViewHolderTest {

    @Test
    public void bannerOpensTheChatOnlyWithWhatsApp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View card = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.whatsapp_contact_item_layout,
                new FrameLayout(activity), false);
        WhatsAppContactViewHolder holder = new WhatsAppContactViewHolder(card);
        holder.updateUI(new WhatsAppContact("919000000000", "Hi there & more"));
        View banner = card.findViewById(AppResources.IdRes.wa_contact_imageview);

        banner.performClick();
        // Nothing is installed yet, so this click may only show the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(AppResources.Strings.wa_not_installed), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The same bound holder gives a different result after this install, so the installed
        // check runs at click time, not at bind time.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        banner.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The message is form encoded: spaces become + and the ampersand becomes %26, so "Hi there
        // & more" reads Hi+there+%26+more; an unescaped & would end the text parameter early.
        assertEquals("https://wa.me/919000000000?text=Hi+there+%26+more", chat.getDataString());
    }

    /** From Android 11 a phone shows the app WhatsApp (this banner, the shares) only if the manifest queries it. */
    @Test
    public void theManifestQueriesWhatsApp() throws Exception {
        // The path is relative to the working directory, so the manifest is found only when tests
        // run from the module root. item(0) takes the first queries element and the first package
        // inside it, so reordering those entries changes what is compared.
        Element queries = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("queries").item(0);
        assertEquals("com.whatsapp", ((Element) queries.getElementsByTagName("package").item(0)).getAttribute("android:name"));
    }
}
