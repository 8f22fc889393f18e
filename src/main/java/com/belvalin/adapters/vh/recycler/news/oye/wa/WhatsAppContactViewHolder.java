/*
 * Shows a feedback banner; a tap opens a WhatsApp chat with a given number and a prefilled
 * message. updateUI first scales the banner height to the screen width, then loads the contact's
 * image or a bundled drawable and sets the click listener. The contact comes from the NewsItem's
 * parcelable extra. If WhatsApp is not installed, a toast is shown instead of the chat.
 */
package com.belvalin.adapters.vh.recycler.news.oye.wa;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvalin.adapters.vh.recycler.news.oye.AbstractOyeNewsViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.oye.WhatsAppContact;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.toast.ToastUtils;

import java.net.URLEncoder;

public class WhatsAppContactViewHolder extends AbstractOyeNewsViewHolder<WhatsAppContact> {

    private ImageView imageView;

    public WhatsAppContactViewHolder(View convertView) {
        super(convertView);

        imageView = ((ImageView) this.findViewById(AppResources.IdRes.wa_contact_imageview));
    }

    /**
     * Builds a click-to-chat link from the phone number and the URL-encoded message, then sends an
     * ACTION_VIEW intent limited to the WhatsApp package so no other app handles it.
     */
    private void feedbackInWhatsApp(WhatsAppContact item) {
        if(DisplayUtils.isAppInstalled(getContext(), "com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String url = "https://wa.me/" +
                    item.phoneNumber + "?text=" + URLEncoder.encode(item.message);
            sendIntent.setData(Uri.parse(url));
            sendIntent.setPackage("com.whatsapp");
            getContext().startActivity(sendIntent);
        } else {
            ToastUtils.show(getContext(), AppResources.Strings.wa_not_installed);
        }
    }

    /**
     * The banner image: 720x155
     */
    private void resizeImageView() {
        // Keeps the 720 by 155 aspect ratio: on a screen 1080 pixels wide the ratio is 1.5, and
        // the height becomes 232 after 232.5 is truncated.
        float ratio = ((1.0f * DisplayUtils.screenWidth(getContext())) / 720);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if(layoutParams != null) layoutParams.height = (int) (ratio * 155);
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected WhatsAppContact getDataItemFromExtra(NewsItem newsItem) {
        return newsItem.getParcelableExtra();
    }

    @Override
    public void updateUI(final WhatsAppContact item) {
        resizeImageView();
        String imgUrl;
        if(!TextUtils.isEmpty(item.imageUrl)) {
            imgUrl = item.imageUrl;
        } else {
            imgUrl = "drawable://" + AppResources.Drawables.feedback_banner;
        }
        AppImageLoader.getInstance().display(imgUrl, imageView, ImageDisplayOptions.nextColorOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackInWhatsApp(item);
            }
        });
    }
}
