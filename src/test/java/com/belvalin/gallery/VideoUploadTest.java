/*
 * Drives the publish flow of VideoBottomTabFragment against the local NewsServer. A fake
 * MediaStore provider returns one video row for a three-byte file, whose size comes from
 * ShadowMediaMetadataRetriever. The picker dialog lists that row, the preview dialog takes a
 * title, and the upload ends with the new item first in the tab and one notification carrying the
 * post-success action. The static path and rows fields link the test and Media: path is set before
 * the picker queries, and rows keeps the last cursor returned so the test can check it is still
 * open. A second test binds a video and then a still into one cell.
 */
package com.belvalin.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.belvalin.push.PushDeliveryTest.await;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.fragments.VideoBottomTabFragment;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.AppResources;
import com.belvalin.stubserver.NewsServer;
import com.brivotec.gallerypicker.PickerResources;
import com.brivotec.gallerypicker.adapter.GalleryAdapter;
import com.brivotec.gallerypicker.domain.GalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** A video picked from MediaStore gets its size, is uploaded, notified, and heads the video tab; a still shows no play mark. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    /**
     * The file path Media.query puts in its row; it must be set before the picker queries.
     */
    static String path;
    /**
     * The last cursor Media.query returned.
     */
    static Cursor rows;

    /**
     * Answers only queries, with one row; every other provider method returns null or 0.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values follow the projection's order, which is expected to be id, path, media type
            // and MIME type. 3 is MediaStore's MEDIA_TYPE_VIDEO, and MatrixCursor.addRow throws if
            // the column count differs.
            cursor.addRow(new Object[]{1, path, 3, "video/mp4"});
            return rows = cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedVideoIsUploadedNotifiedAndHeadsTheVideoTab() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The file holds only three bytes and is no real video; its width, height and rotation
        // come from the shadow metadata below.
        File clip = new File(app.getCacheDir(), "Camera/clip.mp4");
        clip.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[]{1, 2, 3});
        out.close();
        path = clip.getPath();
        // filmed upside down: the sides stay as they are
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "180");
        // Registered under MediaStore's authority, so the picker's media queries reach Media.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
        // The picker's queries run with storage read permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A user id is stored in the "account" preferences before the publish button is used.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("user_id", "u").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The upload runs with a connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = screen.get();
        final VideoBottomTabFragment tab = new VideoBottomTabFragment();
        // commitNow adds the fragment at once, so its view and adapter exist before the await. The
        // await then waits for its first list to arrive from the server.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        await(() -> !tab.getAdapter().getDataSet().isEmpty());

        tab.getView().findViewById(AppResources.IdRes.publish_button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        final RecyclerView grid = (RecyclerView) picker.findViewById(PickerResources.Ids.gallery_view);
        // One child is the single row that Media returns.
        await(() -> grid.getChildCount() == 1);
        // the loader's rows stay its own
        assertFalse(rows.isClosed());
        // leaving the app and coming back lists each folder once still
        screen.pause().stop().restart().resume();
        // The stop and restart may reload the media, so queued tasks are run before the folder
        // list is counted. Its count must stay 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) picker.findViewById(PickerResources.Ids.folder_view)).getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        final GalleryItem picked = ((GalleryAdapter) grid.getAdapter()).getItem(0);
        // The size is filled in after the click. At 180 degrees the expected size is still 1920 by
        // 1080.
        await(() -> picked.width == 1920 && picked.height == 1080);
        ((EditText) preview.findViewById(PickerResources.Ids.category_textview)).setText("My clip");
        // The right toolbar button submits the titled clip for upload.
        preview.findViewById(PickerResources.Ids.toolbar_right_button).performClick();

        // The upload counts as done when its title heads the tab's data set.
        await(() -> "My clip".equals(((NewsItem) tab.getAdapter().getDataSet().get(0)).title));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        // The notification's PendingIntent is read back through its shadow to check the action it
        // fires.
        assertEquals("com.brivotec.video.post.success", shadowOf(done.contentIntent).getSavedIntent().getAction());
        NewsServer.stop();
    }

    @Test
    public void aCellShowsThePlayMarkOnlyForAVideo() {
        // A video (type 3) and a still (type 1) are bound in turn into one holder, the way a
        // recycled cell would be. The final GONE shows that binding the still clears the play mark
        // the video set.
        GalleryAdapter adapter = new GalleryAdapter();
        adapter.addItems(Arrays.asList(GalleryItem.create(3, "/a.mp4"), GalleryItem.create(1, "/b.jpg")));
        // View type 0 is passed for every cell.
        RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(cell, 0);
        adapter.onBindViewHolder(cell, 1);
        assertEquals(View.GONE, cell.itemView.findViewById(PickerResources.Ids.item_type_imageview).getVisibility());
    }
}
