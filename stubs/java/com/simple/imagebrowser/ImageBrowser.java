// Stand-in for the image browser library (com.simple.imagebrowser): a full-screen dialog that
// pages through the provider's images with a "n/N" counter. A tap on an image reports
// onImageClick, the info button onDetailClick, each with the shown image's url.
package com.simple.imagebrowser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageBrowser extends Dialog {

    public interface OnImageActionListener {
        void onImageClick(String imageUrl);

        void onDetailClick(String imageUrl);
    }

    private final BrowserAdapter adapter;
    private ImageProvider provider;
    private OnImageActionListener actionListener;
    private ViewPager pager;
    private TextView counter;

    public ImageBrowser(Context context, int themeResId, BrowserAdapter adapter) {
        super(context, themeResId != 0 ? themeResId : android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.adapter = adapter;
    }

    public void setImageProvider(ImageProvider provider) {
        this.provider = provider;
    }

    public void setOnImageActionListener(OnImageActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setAdapter(new Pages());
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));

        counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        counter.setPadding(pad, pad, pad, pad);
        root.addView(counter, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        ImageButton detail = new ImageButton(context);
        detail.setImageResource(android.R.drawable.ic_menu_info_details);
        detail.setBackgroundColor(Color.TRANSPARENT);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = currentUrl();
                if (actionListener != null && url != null) {
                    actionListener.onDetailClick(url);
                }
            }
        });
        root.addView(detail, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCounter();
            }
        });
        updateCounter();
        setContentView(root);
    }

    private int count() {
        return provider == null ? 0 : provider.getCount();
    }

    private String currentUrl() {
        return count() == 0 ? null : provider.getImageUrl(pager.getCurrentItem());
    }

    private void updateCounter() {
        counter.setText(count() == 0 ? "" : (pager.getCurrentItem() + 1) + "/" + count());
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return count();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String url = provider.getImageUrl(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (adapter != null) {
                adapter.displayImage(url, image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onImageClick(url);
                    }
                }
            });
            container.addView(image, -1, -1);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
