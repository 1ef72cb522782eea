/*
 * Stores alarm notifications in a private SharedPreferences file, keeping two entries per id. One
 * entry is the notification serialized to JSON by LoganSquare under its decimal id, and the other
 * is its concrete class name under the prefixed class key. put and remove always change both
 * entries together in one editor. getClass reads the stored class name, get parses one entry into
 * a requested type, and getAllOf scans the class entries to collect every notification of one
 * type.
 */
package crush.android.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import crush.model.data.alarms.Notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Storage for notifications, backed by SharedPreferences.
 */
class NotificationRepository {

    private static final String TAG = "NotificationRepository";

    private static final String CLASS_KEY_PREFIX = "cl";
    /**
     * Every entry in this file belongs to this class, so removeAll wipes every stored
     * notification.
     */
    private final SharedPreferences notifications;

    NotificationRepository(Context context) {
        notifications = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when there is no class entry for the id or when Class.forName cannot load the
     * stored name.
     */
    Class<?> getClass(int id) {
        String className = notifications.getString(classKeyFor(id), "");
        if (TextUtils.isEmpty(className)) {
            return null;
        } else {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    <T extends Notification> T get(int id, Class<T> tClass) {
        // A missing, empty or unparsable entry yields null, and both of its entries are then
        // removed, so a broken record is read at most once.
        T p = get(keyFor(id), tClass);
        if (p == null) {
            remove(id);
        }
        return p;
    }

    <T extends Notification> List<T> getAllOf(Class<T> tClass) {
        // Only class entries whose value equals tClass's exact name match, so notifications stored
        // under a subclass name are skipped.
        Map<String, ?> entries = notifications.getAll();
        String className = tClass.getName();
        List<T> result = new ArrayList<>();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            String key = entry.getKey();
            if (isClassKey(key) && className.equals(entry.getValue())) {
                // Unlike get(int), an unreadable entry found here is skipped and left in storage.
                T notification = get(keyFromClassKey(key), tClass);
                if (notification != null) {
                    result.add(notification);
                }
            }
        }
        return result;
    }

    void put(Notification notification) {
        try {
            String json = LoganSquare.serialize(notification);
            // Both entries go into one editor and are saved with apply, which writes to disk
            // asynchronously; an earlier notification with the same id is overwritten.
            notifications.edit().putString(keyFor(notification.notificationId), json)
                    .putString(classKeyFor(notification.notificationId), notification.getClass().getName())
                    .apply();
        } catch (IOException e) {
            // If serialization fails, nothing is written and the earlier entries for the id stay
            // as they were.
            Log.e(TAG, "Saving notifications", e);
        }
    }

    void remove(int notificationId) {
        notifications.edit().remove(keyFor(notificationId))
                .remove(classKeyFor(notificationId))
                .apply();
    }

    void removeAll() {
        notifications.edit().clear().apply();
    }

    private String keyFor(int notificationId) {
        return Integer.toString(notificationId);
    }

    private String classKeyFor(int notificationId) {
        return CLASS_KEY_PREFIX + Integer.toString(notificationId);
    }

    /**
     * Value keys come from Integer.toString, which yields only digits and an optional minus sign,
     * so only class keys can match the prefix.
     */
    private boolean isClassKey(String key) {
        return key.startsWith(CLASS_KEY_PREFIX);
    }

    /**
     * For example, the class key for id 42 becomes "42", which is the same string keyFor(42)
     * returns.
     */
    private String keyFromClassKey(String classKey) {
        return classKey.substring(CLASS_KEY_PREFIX.length(), classKey.length());
    }

    private <T extends Notification> T get(String key, Class<T> tClass) {
        try {
            String content = notifications.getString(key, "");
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            return LoganSquare.parse(content, tClass);
        } catch (IOException e) {
            Log.e(TAG, "Reading notification", e);
            return null;
        }
    }
}
