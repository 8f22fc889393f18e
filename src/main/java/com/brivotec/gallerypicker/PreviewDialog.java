/*
 * Preview and caption step for one picked item: it shows the item through the image loader and
 * asks for a caption. The caption must be non-blank before the confirm listener runs. While the
 * dialog is open, a background thread reads the video's dimensions from its file metadata and
 * writes them onto the item. The confirm icon switches between its enabled and disabled look as
 * the caption turns non-blank or blank.
 */
package com.brivotec.gallerypicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotec.gallerypicker.callback.ImageLoader2;
import com.brivotec.gallerypicker.domain.GalleryItem;
import com.brivotec.utils.ToastUtils;
import com.brivotec.utils.listener.SimpleTextWatcher;

import java.io.File;

class PreviewDialog extends Dialog {
    private ImageView previewImage;
    private EditText captionEdit;
    private TextView titleView;
    private ImageView confirmButton;
    private GalleryItem item;
    private OnPreviewConfirmedListener listener;
    private ImageLoader2 imageLoader;

    public interface OnPreviewConfirmedListener {
        void onConfirm(GalleryItem item);
    }

    PreviewDialog(Context context, GalleryItem item, ImageLoader2 imageLoader) {
        super(context, PickerResources.Styles.FullScreenDialogTheme);
        this.item = item;
        this.imageLoader = imageLoader;
    }

    private Point resolveVideoSize(File file) {
        int videoWidth = 0;
        int videoHeight = 0;
        int rotation = 0;
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(file.getAbsolutePath());
            // A missing metadata key gives null, so Integer.valueOf throws; the catch then leaves
            // any dimension not yet read at 0, giving 0 by 0 in the worst case.
            videoWidth = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Rotation is only read on API 17 and up; older devices keep 0 and never swap sides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rotation = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("", "### resolveVideoSize Throwable : " + e);
        } finally {
            // Released in every case; a checked failure from release is ignored so the measured
            // size is still returned.
            try { metaRetriever.release(); } catch (java.io.IOException ignored) { }
        }
        // a video turned a quarter (90 or 270) reports its sides swapped
        if (rotation % 180 != 0) {
            // Example: 1920 wide and 1080 high at rotation 90 gives Point(1080, 1920), while
            // rotation 180 keeps 1920 by 1080.
            return new Point(videoHeight, videoWidth);
        }
        return new Point(videoWidth, videoHeight);
    }

    private void startSizeResolution() {
        // Runs off the UI thread; the width and height land on the shared item whenever it
        // finishes, and nothing waits for it.
        new Thread() {
            @Override
            public void run() {
                if (item != null) {
                    File file = new File(item.path);
                    // A missing file leaves the item's size as it was.
                    if (file.exists()) {
                        Point size = resolveVideoSize(file);
                        item.width = size.x;
                        item.height = size.y;
                    }
                }
            }
        }.start();
    }

    public void setListener(OnPreviewConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PickerResources.Layouts.preview_dialog_layout);
        View toolbar = findViewById(PickerResources.Ids.id_toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.WHITE);
        }
        previewImage = (ImageView) findViewById(PickerResources.Ids.category_prev_imageview);
        captionEdit = (EditText) findViewById(PickerResources.Ids.category_textview);
        // The icon only changes on edits, so before the first keystroke it shows whatever the
        // layout sets.
        captionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    confirmButton.setImageResource(PickerResources.Drawables.icon_nav_publish_disable);
                } else {
                    confirmButton.setImageResource(PickerResources.Drawables.icon_nav_publish_normal);
                }
            }
        });
        titleView = (TextView) findViewById(PickerResources.Ids.title_view);
        titleView.setVisibility(View.GONE);

        confirmButton = (ImageView) findViewById(PickerResources.Ids.toolbar_right_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed caption is written to the item even when blank; a blank one shows a
                // prompt and keeps the dialog open.
                item.description = captionEdit.getText().toString().trim();
                if (TextUtils.isEmpty(item.description)) {
                    ToastUtils.show(getContext(), PickerResources.Strings.say_something);
                    return;
                }

                if (listener != null) {
                    // The listener runs before this dialog dismisses; with no listener, confirm
                    // just closes.
                    listener.onConfirm(item);
                }

                dismiss();
            }
        });

        // Closes without calling the listener, so the item is never confirmed.
        findViewById(PickerResources.Ids.toolbar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (imageLoader != null) {
            imageLoader.load("file://" + item.path, previewImage);
        }

        // Asks for the keyboard to open at once so the caption can be typed straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        startSizeResolution();
    }
}
