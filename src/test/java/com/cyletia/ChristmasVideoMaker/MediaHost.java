/*
 * A fake Android media store for Robolectric tests. install() registers one MediaHost under the
 * media authority and makes every MediaPlayer prepare with a fixed duration. add() and insert()
 * put file rows into per-table lists, and query(), delete() and openFile() read those same lists
 * back. The table is the second path segment of the URI, and one id counter is shared by all
 * tables. An item URI narrows any call to the row whose _ID equals its last segment, and a
 * selection is honoured only in the form "column=?".
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's media under Robolectric, which a test sets up for itself: a "media" content
 * provider keeping rows per table (images, audio, video) with "column=?" selections, and a
 * MediaPlayer that prepares any file with the given duration.
 */
public class MediaHost extends ContentProvider {

    /**
     * Maps a table name to its live rows in insertion order; a table's list is created on its
     * first insert.
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    /**
     * One counter serves every table, so an id is unique across images, audio and video; the first
     * row gets 1.
     */
    private long nextId = 1;

    /** Registers an empty media store and makes every file playable for durationMs. */
    public static MediaHost install(final int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every data source reports durationMs and no preparation delay, whatever the file
                // holds.
                return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
            }
        });
        // Returns the instance Robolectric registered, so rows added through it are the ones the
        // app's queries see.
        return Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
    }

    /** Adds a file to a table, e.g. MediaStore.Images.Media.EXTERNAL_CONTENT_URI, with more columns. */
    public Uri add(Uri table, File file, ContentValues columns) {
        ContentValues row = new ContentValues(columns);
        // The absolute path stored in DATA is what openFile() later opens.
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return insert(table, row);
    }

    /**
     * Writes a photo for the host to hold: the colour with a white disc in the middle, as JPEG,
     * or PNG when the name ends in .png.
     */
    public static File photo(File folder, String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The radius is a quarter of the shorter side: for 800x600 it is 150 px, centred at (400,
        // 300).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The rows of a table, in insertion order. */
    public List<ContentValues> rows(Uri table) {
        List<ContentValues> rows = tables.get(tableOf(table));
        // An absent table yields a fresh empty list that is not stored, so removing from it
        // changes nothing.
        return rows == null ? new ArrayList<ContentValues>() : rows;
    }

    private static String tableOf(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static boolean matches(ContentValues row, Uri uri, String selection, String[] args) {
        // More than three segments means an item URI, whose last segment is compared with _ID as a
        // string, so "5" matches the stored Long 5.
        if (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(row.getAsString(MediaStore.MediaColumns._ID))) {
            return false;
        }
        // Any selection not ending in "=?", such as a LIKE clause, matches every row and its
        // arguments are not read.
        if (selection == null || !selection.trim().endsWith("=?")) {
            return true;
        }
        // For "_data = ?" the column is "_data"; only args[0] is compared, and a row lacking the
        // column never matches.
        String column = selection.substring(0, selection.lastIndexOf('=')).trim();
        return args[0].equals(row.getAsString(column));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        // The columns of matching rows, in the order first seen, stand in when no projection is
        // given.
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : rows(uri)) {
            if (matches(row, uri, selection, args)) {
                rows.add(row);
                columns.addAll(row.keySet());
            }
        }
        // sortOrder is not applied, so rows come out in insertion order; with no match and no
        // projection the cursor has no columns.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                // A column the row lacks reads as null.
                values[i] = row.get(cursor.getColumnName(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        // Any _ID in the given values is replaced by the counter's.
        row.put(MediaStore.MediaColumns._ID, id);
        List<ContentValues> rows = tables.get(tableOf(uri));
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(tableOf(uri), rows);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int deleted = 0;
        for (Iterator<ContentValues> it = rows(uri).iterator(); it.hasNext(); ) {
            if (matches(it.next(), uri, selection, args)) {
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (ContentValues row : rows(uri)) {
            // With no selection, a table URI opens its first row's file and an item URI opens that
            // row's; the file opens read-only whatever the mode.
            if (matches(row, uri, null, null)) {
                return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }
}
