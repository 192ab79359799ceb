/*
 * Ringtone holds one audio file name and a title made from that name. play streams the file from
 * the app's "ringtones/" assets into a MediaPlayer that the caller supplies. The two setters point
 * at a file under RingtoneHelper's folder plus "ringtones/" and describe it in MediaStore columns.
 * entryFor then finds or creates the media row for that path, and the setter makes the row the
 * system default alarm or phone ringtone and shows a toast. The title follows every
 * setAudioFilename call, so a title set with setTitle lasts only until the name changes again.
 */
package com.cyletia.ChristmasVideoMaker.Audio;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cyletia.ChristmasVideoMaker.R;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class Ringtone {
    private String audioFilename;
    private String title;

    public Ringtone(String audioFilename) {
        this.audioFilename = audioFilename;
        // FilenameUtils strips only the last extension, so "jingle.mp3" gives "jingle" and
        // "a.b.mp3" gives "a.b".
        this.title = FilenameUtils.removeExtension(audioFilename);
    }

    public String getAudioFilename() {
        return this.audioFilename;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The player must be in its idle state for setDataSource to accept a source. Asset files sit
     * packed inside the APK, so the player is given the descriptor together with its start offset
     * and length rather than a path. prepare runs synchronously before start. Only IOException is
     * caught: a missing asset prints a stack trace and leaves the player unstarted.
     */
    public void play(Context context, MediaPlayer mediaPlayer) {
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd("ringtones/" + audioFilename);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setAsAlarmRingtone(Context context) {
         // The folder string is joined to "ringtones/" by plain concatenation, so
         // getRingtonesFolderDir must end with a separator for the path to come out right.
         File file = new File(RingtoneHelper.getRingtonesFolderDir() + "ringtones/", audioFilename);
         ContentValues contentValues = new ContentValues();
         contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.TITLE, title);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // Only IS_ALARM is true here. Because entryFor updates an existing row, a file set
            // earlier as phone ringtone has its IS_RINGTONE flag turned off by this call, and the
            // phone setter does the reverse.
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // getContentUriForPath chooses the internal or the external audio table from the file
            // path, and entryFor queries and writes that table.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Updating any earlier row with the same path instead of inserting keeps one media entry
            // per file, so repeated calls do not pile up duplicates.
            Uri newUri = entryFor(context, uri, file, contentValues);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(context.getApplicationContext(),  R.string.set_as_alarm_ringtone, Toast.LENGTH_SHORT).show();
    }

    public void setAsPhoneRingtone(Context context) {
        File file = new File(RingtoneHelper.getRingtonesFolderDir() + "ringtones/", audioFilename);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.TITLE, title);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Same update-or-insert as the alarm setter, so the two setters share the row for the
            // same file and the other default keeps naming it.
            Uri newUri = entryFor(context, uri, file, contentValues);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(context, R.string.set_as_phone_ringtone, Toast.LENGTH_SHORT).show();
    }

    /** The media row of the file, updated with the values if it exists, else inserted with them. */
    private static Uri entryFor(Context context, Uri table, File file, ContentValues values) {
        // Only _ID is projected, so column 0 below is the row id. The path is bound through "?",
        // so characters in it need no escaping.
        Cursor row = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        try {
            // A null cursor or an empty result falls through to insert. If several rows share the
            // path, only the first one is updated and returned.
            if (row != null && row.moveToFirst()) {
                Uri entry = ContentUris.withAppendedId(table, row.getLong(0));
                context.getContentResolver().update(entry, values, null, null);
                return entry;
            }
        } finally {
            if (row != null) {
                row.close();
            }
        }
        // insert returns the URI of the new row, which the callers pass straight on as the
        // default.
        return context.getContentResolver().insert(table, values);
    }

    public void setAudioFilename(String audioFilename) {
        this.audioFilename = audioFilename;
        // Resetting the title here discards any title set through setTitle.
        this.title = FilenameUtils.removeExtension(audioFilename);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
