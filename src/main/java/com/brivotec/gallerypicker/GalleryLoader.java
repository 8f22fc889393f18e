/*
 * Loads video entries for the picker grid and folder list. startLoading asks the LoaderManager for
 * loader 1, and onCreateLoader queries external MediaStore files filtered to one media type,
 * newest first. When the cursor arrives, onCursorLoaded scans a fixed status folder for .mp4 files
 * and then walks the cursor, and both steps fill the shared items buffer. Items reach the gallery
 * adapter as an early first page and then a final batch. After that, buildFolders groups what the
 * adapter holds by folder name for the folder adapter, and release tears the loader down.
 */
package com.brivotec.gallerypicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.brivotec.gallerypicker.adapter.FolderAdapter;
import com.brivotec.gallerypicker.adapter.GalleryAdapter;
import com.brivotec.gallerypicker.domain.Folder;
import com.brivotec.gallerypicker.domain.GalleryItem;
import com.brivotec.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GalleryLoader implements LoaderManager.LoaderCallbacks {
    /**
     * Column order matters: loadItems reads the path at index 1 and the media type at index 2 by
     * position.
     */
    private final static String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE};
    private final GalleryAdapter adapter;
    /**
     * Buffer of items found but not yet handed to the adapter; publishItems empties it after each
     * load.
     */
    private final List<GalleryItem> items = new LinkedList<>();
    /**
     * Size of the first batch: once this many items are buffered and the adapter is still empty,
     * loadItems pushes them before the cursor is finished.
     */
    private int pageSize = 25;
    /**
     * Insertion-ordered, so folders keep the order in which their first item was met in the
     * adapter.
     */
    private Map<String, List<GalleryItem>> foldersByName = new LinkedHashMap<>();
    private Context context;
    private LoaderManager loaderManager;
    private final FolderAdapter folderCallback;
    /**
     * Last cursor handled, compared by identity in onCursorLoaded.
     */
    private Cursor loadedCursor;
    /**
     * Built once at class load from the external storage root; this folder is read straight from
     * disk, not through the MediaStore query.
     */
    private static String statusDirectory = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";

    static {
        Log.e("", "### whatsapp status media : " + statusDirectory);
    }

    public GalleryLoader(Context context, LoaderManager loaderManager, GalleryAdapter adapter, FolderAdapter folderAdapter) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.adapter = adapter;
        this.folderCallback = folderAdapter;
    }

    private ArrayList<File> collectVideos(File file) {
        ArrayList<File> files = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, so a missing folder adds
        // no items.
        File[] foundFiles = file.listFiles();
        if (foundFiles == null) {
            return files;
        }
        for (File video : foundFiles) {
            // The suffix test is case-sensitive, so a name ending in ".MP4" is skipped.
            if (video.getName().endsWith(".mp4")) {
                if (!files.contains(video)) {
                    files.add(video);
                    // Matches go into the shared buffer ahead of any cursor rows, since this scan
                    // runs first.
                    GalleryItem item = GalleryItem.create(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, video.getAbsolutePath());
                    items.add(item);
                }
            }
        }
        return files;
    }

    private void loadItems(Cursor cursor) {
        // Stops when the cursor is null, closed, or moveToNext finds no further row.
        while (cursor != null && !cursor.isClosed()) {
            if (!cursor.moveToNext()) {
                break;
            }

            String path = cursor.getString(1);
            // Rows whose file is gone from disk are skipped and do not count toward the first
            // page.
            if (!new File(path).exists()) {
                continue;
            }
            int mediaType = cursor.getInt(2);
            GalleryItem item = GalleryItem.fromPath(path);
            items.add(item);

            // With pageSize 25, the 25th buffered item pushes the whole buffer while the adapter
            // is empty; once the adapter reports items, this test fails from then on.
            if (adapter.getItemCount() == 0 && pageSize <= items.size()) {
                adapter.addItems(items);
            }
        }
    }

    private void publishItems() {
        if (adapter == null) {
            return;
        }

        // Example: the early page put 25 items in the adapter and the buffer holds 40, so only the
        // sublist from 25 to 40 (15 items) is added.
        if (adapter.getItemCount() > 0) {
            if (items.size() > adapter.getItemCount()) {
                List<GalleryItem> unPublishedItems = items.subList(adapter.getItemCount(), items.size());
                adapter.addItems(unPublishedItems);
            }
        } else {
            adapter.addItems(items);
        }

        items.clear();

        // Folders are built from the adapter contents, so this runs after the adapter has received
        // everything.
        buildFolders();
    }

    private void buildFolders() {
        if (adapter == null) {
            return;
        }

        List<GalleryItem> allItems = adapter.getItems();
        if (CollectionUtils.isNotEmpty(allItems)) {
            for (GalleryItem item : allItems) {
                String folderName = item.getFolderName();
                // Items with a null or empty folder name appear only in the all-videos entry.
                if (TextUtils.isEmpty(folderName)) {
                    continue;
                }

                if (foldersByName.containsKey(folderName)) {
                    foldersByName.get(folderName).add(item);
                } else {
                    List<GalleryItem> items = new ArrayList<>();
                    items.add(item);
                    foldersByName.put(folderName, items);
                }
            }
        }

        // The list is sent only when at least one named folder exists.
        if (foldersByName != null && foldersByName.size() > 0 && folderCallback != null) {
            List<Folder> folders = new ArrayList<>();

            List<GalleryItem> allImages = new ArrayList<>();
            allImages.addAll(allItems);
            // The first entry copies every adapter item under the all-videos label; one entry per
            // named folder follows.
            folders.add(new Folder(context.getResources().getString(PickerResources.Strings.all_videos), allImages));

            for (Map.Entry<String, List<GalleryItem>> entry : foldersByName.entrySet()) {
                folders.add(new Folder(entry.getKey(), entry.getValue()));
            }

            folderCallback.addItems(folders);
        }
    }

    public void startLoading() {
        if (loaderManager != null) {
            loaderManager.initLoader(1, null, this);
        }
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // The loader hands its rows over again each time the screen starts; they are shown already.
        if (cursor != null && cursor == loadedCursor) {
            return;
        }
        loadedCursor = cursor;
        long now = System.currentTimeMillis();
        // Status-folder videos are gathered before the cursor rows, so they head the list.
        collectVideos(new File(statusDirectory));
        try {
            loadItems(cursor);
        } finally {
            // the loader owns the cursor and closes it itself
            Log.e("", "### gallery takes : " + (System.currentTimeMillis() - now));
            // Publishing sits in finally, so items gathered before a failure while reading rows
            // are still shown.
            publishItems();
        }
    }

    public void release() {
        if (loaderManager != null) {
            // Same id 1 as in startLoading; the context is dropped too, so onCreateLoader must not
            // run after this.
            loaderManager.destroyLoader(1);
        }
        this.context = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = MediaStore.Files.getContentUri("external");
        // Sorting by date_added descending puts the newest videos in the early page.
        return new CursorLoader(context, uri, PROJECTION, "media_type=3", null, "date_added DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
