/*
 * Full-screen picker that starts loading videos as soon as it is built and shows them in a
 * four-column grid. A panel of folders slides over the grid. Tapping a grid item opens a
 * PreviewDialog; confirming there hands the item to the configured uploader, shows upload
 * notifications and closes the picker. Dismissing releases the loader, which ends loading for this
 * dialog.
 */
package com.brivotec.gallerypicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivotec.gallerypicker.adapter.FolderAdapter;
import com.brivotec.gallerypicker.adapter.GalleryAdapter;
import com.brivotec.gallerypicker.callback.UploadCallback;
import com.brivotec.gallerypicker.callback.Uploader;
import com.brivotec.gallerypicker.domain.Folder;
import com.brivotec.gallerypicker.domain.GalleryItem;
import com.brivotec.gallerypicker.event.UploadFinishedEvent;
import com.brivotec.gallerypicker.notification.NotificationHelper;
import com.brivotec.utils.ToastUtils;
import com.brivotec.utils.listener.OnItemClickListener;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class GalleryPickerDialog extends Dialog {
    private final GalleryLoader loader;
    private GalleryAdapter galleryAdapter = new GalleryAdapter();
    private FolderAdapter folderAdapter = new FolderAdapter();
    private RecyclerView galleryView;
    private RecyclerView folderView;
    private TextView selectFolderButton;
    private View folderLayout;

    public GalleryPickerDialog(Context context, LoaderManager loaderManager) {
        super(context, PickerResources.Styles.FullScreenTheme);
        this.galleryAdapter.setImageLoader(GalleryPicker.getInstance().getImageLoader());
        this.folderAdapter.setImageLoader(GalleryPicker.getInstance().getImageLoader());
        // The loader gets the application context and starts querying before onCreate binds the
        // views, so the adapters may already hold items when the grid appears.
        this.loader = new GalleryLoader(context.getApplicationContext(), loaderManager, galleryAdapter, folderAdapter);
        this.loader.startLoading();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder panel; only a press with the panel hidden closes the
        // dialog.
        if (folderLayout != null && folderLayout.getVisibility() == View.VISIBLE) {
            toggleFolderPanel(null);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(PickerResources.Layouts.choose_photo_layout);
        getWindow().setWindowAnimations(PickerResources.Styles.DialogAnimations);
        initViews();
    }

    private void initViews() {
        galleryView = (RecyclerView) findViewById(PickerResources.Ids.gallery_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
        galleryView.setLayoutManager(layoutManager);
        galleryAdapter.setOnItemClickListener(new OnItemClickListener<GalleryItem>() {
            @Override
            public void onItemClick(GalleryItem galleryItem, int position) {
                // The item is looked up again by position from the adapter, not taken from the
                // callback argument.
                showPreview(galleryAdapter.getItem(position));
            }
        });
        galleryView.setAdapter(galleryAdapter);
        initFolderViews();
        findViewById(PickerResources.Ids.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initFolderViews() {
        folderLayout = findViewById(PickerResources.Ids.layout_folder);
        folderView = (RecyclerView) findViewById(PickerResources.Ids.folder_view);
        folderView.setLayoutManager(new LinearLayoutManager(getContext()));
        folderView.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(new OnItemClickListener<Folder>() {
            @Override
            public void onItemClick(Folder folder, int position) {
                selectFolderButton.setText(folder.name);
                // Picking a folder replaces the grid contents with that folder's items and labels
                // the button with the folder name.
                galleryAdapter.clear();
                galleryAdapter.addItems(folder.getItems());
                toggleFolderPanel(null);
            }
        });
        selectFolderButton = (TextView) findViewById(PickerResources.Ids.btn_select_folder);
        findViewById(PickerResources.Ids.select_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderPanel(v);
            }
        });
        findViewById(PickerResources.Ids.folder_holder_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderPanel(v);
            }
        });
    }

    private void toggleFolderPanel(final View view) {
        if (view != null) {
            // The tapped view stays disabled until the animation ends, so a second tap cannot
            // start an overlapping toggle; callers passing null, such as back or a folder pick,
            // have nothing to disable.
            view.setEnabled(false);
        }
        // Direction follows current visibility: a hidden panel slides up from one grid height
        // below into place, and a shown one slides down by that height.
        final boolean show = folderLayout.getVisibility() != View.VISIBLE;
        ObjectAnimator animator;
        if (show) {
            animator = ObjectAnimator.ofFloat(folderLayout, View.TRANSLATION_Y, galleryView.getHeight(), 0);
        } else {
            animator = ObjectAnimator.ofFloat(folderLayout, View.TRANSLATION_Y, 0, galleryView.getHeight());
        }
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    // Made visible at the start so the slide-in can be seen, and set to gone only
                    // at the end so the slide-out can be seen.
                    folderLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setEnabled(true);
                }
                if (!show) {
                    folderLayout.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    private void finishWithItem(GalleryItem item) {
        Uploader uploader = GalleryPicker.getInstance().getUploader();
        // With no uploader set or no item, nothing happens and the dialog stays open.
        if (uploader != null && item != null) {
            NotificationHelper.getInstance().onUploadStarted(item.description, item);
            NotificationHelper.getInstance().setUploader(uploader);
            ToastUtils.show(getContext(), PickerResources.Strings.starting_post);
            uploader.upload(item, new ItemUploadCallback(item));
            dismiss();
        }
    }

    protected void showPreview(GalleryItem item) {
        PreviewDialog dialog = new PreviewDialog(getContext(), item, GalleryPicker.getInstance().getImageLoader());
        dialog.setListener(new PreviewDialog.OnPreviewConfirmedListener() {
            @Override
            public void onConfirm(GalleryItem item) {
                // The picker is dismissed after confirm whether or not an upload started.
                finishWithItem(item);
                dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (loader != null) {
            // Loading is only started in the constructor, so after this the dialog does not query
            // again.
            loader.release();
        }
    }

    /**
     * Static, so a pending upload holds only its item and not the dialog that launched it.
     */
    private static class ItemUploadCallback implements UploadCallback {
        private GalleryItem item;

        public ItemUploadCallback(GalleryItem item) {
            this.item = item;
        }

        @Override
        public void onUploadFailed() {
            if (item != null) {
                NotificationHelper.getInstance().onUploadFailed(item, item.description);
            }
        }

        @Override
        public void onUploadSucceeded(JSONObject result) {
            if (item != null) {
                NotificationHelper.getInstance().onUploadSucceeded(item.description, item);
                // On success the server result is also posted on the default EventBus together
                // with the item.
                EventBus.getDefault().post(new UploadFinishedEvent(item, result));
            }
        }
    }
}
