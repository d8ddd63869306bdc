/*
 * Starts a media player as soon as it reports it is prepared, so playback begins without a
 * separate start call after asynchronous preparation.
 */
package app.callbacks;

import android.media.MediaPlayer;

/**
 * Listener called when a media player has finished
 * preparing to play. Starts playback as soon as the
 * player is ready.
 */
public final class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer m) {
        // Start playing immediately once ready
        m.start();
    }
}
