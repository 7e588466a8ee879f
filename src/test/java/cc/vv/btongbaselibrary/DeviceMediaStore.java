/*
 * Takes over the media store authority with a provider that accepts any insert and answers the
 * scan_file call. It keeps every inserted row and scanned path in static lists that install
 * empties. Returned uris are numbered by list size, so the first insert or scan yields 1.
 */
package cc.vv.btongbaselibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as an app targeting API 28 meets it (Robolectric's own refuses file paths):
 * inserted rows may name their file, and a scanned file gets a content uri. Both are recorded.
 */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Static, so the lists outlive each instance; install has to run before each test that reads
     * them.
     */
    public static final List<ContentValues> INSERTED = new ArrayList<>();
    public static final List<String> SCANNED = new ArrayList<>();

    public static void install() {
        INSERTED.clear();
        SCANNED.clear();
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only scan_file is answered: the new content uri goes under Intent.EXTRA_STREAM, numbered
        // by the scans so far, and every other method gets null.
        if ("scan_file".equals(method)) {
            SCANNED.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + SCANNED.size()));
            return out;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        INSERTED.add(values);
        // The returned uri is the insert uri with the row count appended, e.g. the second insert
        // gets /2.
        return Uri.withAppendedPath(uri, String.valueOf(INSERTED.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
