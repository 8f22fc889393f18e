/*
 * Singleton that keeps offline-reading state in shared preferences: read-article records waiting
 * to be reported, the chosen channels and the channels already downloaded. It also schedules and
 * cancels a one-shot wake-up broadcast to OfflineAlarmReceiver set a day ahead. reset clears
 * cached news through NewsDataManager. OfflineManager reads and prunes the read records during its
 * init.
 */
package com.belvalin.offline.store;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.offline.OfflineManager;
import com.belvalin.receiver.OfflineAlarmReceiver;
import com.belvalin.utils.PrefsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OfflineStore {
    private static final OfflineStore INSTANCE = new OfflineStore();

    /**
     * Taken once when the singleton is created, and used by reset.
     */
    private NewsDataManager manager = NewsDataManager.getInstance();

    public static OfflineStore getInstance() {
        return INSTANCE;
    }

    public Set<String> loadIds(Context context, String name) {
        SharedPreferences settings = PrefsUtils.getPrefs(context, name);
        // The file and the key share one name. A file without the key gives a new empty set.
        return settings.getStringSet(name, new HashSet<String>());
    }

    public void reset(Context context) {
        // Drops cached news, then cancels the pending alarm. The offline flag is left alone here;
        // disableOffline handles it.
        manager.clearCache();
        cancelAlarm(context);
    }

    /**
     * Stores the item's read record as reportRead sent it: id, refresh id and query, as
     * reloadArticle reads them, e.g. "42;r9;source=list&progress=1.0&position=3".
     */
    public void addReadedItem(Context context, NewsItem item, String record, String name) {
        // Only the item is checked. The value stored is record, so any record string is added once
        // the item has an id.
        if (item == null || TextUtils.isEmpty(item.newsId)) return;

        SharedPreferences settings = PrefsUtils.getPrefs(context, name);
        Set<String> items = loadIds(context, name);
        // The set ignores a record that is already stored.
        items.add(record);
        // the file is cleared first so the changed set gets written again
        settings.edit().clear().apply();
        settings.edit().putStringSet(name, items).apply();
    }

    public void removeReadedId(Context context, String id, String name) {
        SharedPreferences settings = PrefsUtils.getPrefs(context, name);
        Set<String> items = loadIds(context, name);
        // Matching uses the whole string, so id must equal a stored record exactly, as
        // syncReadedIds passes it.
        items.remove(id);
        // clear() empties the whole preferences file named by name before the set is written back.
        settings.edit().clear().apply();
        settings.edit().putStringSet(name, items).apply();
    }

    public void saveChannels(Context context, List<ChannelItem> channels) {
        SharedPreferences settings = PrefsUtils.getPrefs(context, "offline_channel");
        if (settings == null) return;

        // The stored set is replaced by the ids of the given channels. Channels sharing an id
        // count once, and an empty list stores an empty set.
        Set<String> items = new HashSet<>();
        for (ChannelItem channel : channels) {
            items.add(channel.id);
        }
        // Shares the "offline_channel" file with the downloaded set but uses its own key, so
        // neither overwrites the other.
        settings.edit().putStringSet("channels", items).apply();
    }

    public void disableOffline(Context context) {
        if (context == null) return;
        reset(context);
        // Also saves false in the application preferences through OfflineManager.
        OfflineManager.getInstance().setOffline(false);
    }

    public void saveDownloadedChannels(Context context, List<ChannelItem> channels) {
        SharedPreferences settings = PrefsUtils.getPrefs(context, "offline_channel");
        if (settings == null) return;

        Set<String> items = new HashSet<>();
        for (ChannelItem channel : channels) {
            items.add(channel.id);
        }
        settings.edit().putStringSet("offline_downloaded_channel", items).apply();
    }

    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OfflineAlarmReceiver.class);
        intent.setAction("com.offline.alarm");
        // Request code 0 and an Intent with the same receiver and action as in cancelAlarm make
        // both resolve to the same PendingIntent. Scheduling again replaces the pending alarm
        // instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // It fires once, not repeatedly, about 24 hours from now, and wakes the device if it is
        // asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OfflineAlarmReceiver.class);
        intent.setAction("com.offline.alarm");
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Cancels only an alarm set through the matching PendingIntent from scheduleAlarm.
        alarmManager.cancel(alarmIntent);
    }

    public Set<String> loadChannels(Context context) {
        SharedPreferences settings = PrefsUtils.getPrefs(context, "offline_channel");
        // A missing preferences file reads as no channels rather than null.
        if (settings == null) {
            return new HashSet<>();
        }
        return settings.getStringSet("channels", new HashSet<String>());
    }

    public Set<String> loadDownloadedChannels(Context context) {
        SharedPreferences settings = PrefsUtils.getPrefs(context, "offline_channel");
        if (settings == null) {
            return new HashSet<>();
        }
        return settings.getStringSet("offline_downloaded_channel", new HashSet<String>());
    }
}
