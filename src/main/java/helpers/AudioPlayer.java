/*
 * Keeps one shared MediaPlayer for word clips. play() stops whatever is playing, writes the bytes
 * to a single cache file, builds a new player for that file and starts it. stop() and the
 * completion listener both release the player and clear the field. All changes to the field happen
 * under this object's lock, so a new play, a stop and a completion never clear or replace each
 * other's player by mistake.
 */
package helpers;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import callbacks.ActionCallback;

/**
 * Plays one word clip at a time. The clip's bytes are written to the file "clip" in the cache
 * folder and played from there.
 */
public class AudioPlayer {

    private static AudioPlayer instance;
    /**
     * The player now in use, or null once it has finished, been stopped or failed to start; it is
     * read and written only under this object's lock.
     */
    private MediaPlayer mediaPlayer;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Stops the clip playing now, then plays data. callback (may be null) is told when the new
     * clip ends; a clip that cannot be played is only logged and its callback never runs.
     */
    public synchronized void play(byte[] data, Activity activity, final ActionCallback callback) {
        // Stopping first releases the previous player before the shared clip file is overwritten
        // below.
        stop();
        try {
            File clip = new File(activity.getCacheDir(), "clip");
            FileOutputStream out = new FileOutputStream(clip);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            MediaPlayer player = new MediaPlayer();
            // Stored before setDataSource and prepare run, so if either throws, the stop() in the
            // catch block still finds and releases this player.
            mediaPlayer = player;
            player.setDataSource(clip.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (AudioPlayer.this) {
                        // Clears the field only if it still holds this player, because a later
                        // play() may already have put a newer player there.
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                    }
                    // mp is released outside the lock, and the callback runs after the field is
                    // already cleared, so a play() called from the callback starts cleanly.
                    mp.release();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Releases the half-built player so the field does not keep one that never started.
            stop();
        }
    }

    /**
     * Stops and releases the current clip, if any. Its callback is not called.
     */
    public synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
