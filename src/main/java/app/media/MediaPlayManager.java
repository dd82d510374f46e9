/*
 * Plays one of three short raw sounds through a single MediaPlayer. When play gets the same
 * SoundType again it keeps the current player and only starts it if it is not playing. A different
 * type stops and releases the old player and creates a new one from the application context. The
 * Companion lazily creates the shared instance, and setInstance can replace it. release frees the
 * last player, which play itself never releases.
 */
package app.media;

import android.media.MediaPlayer;

import com.ddjs.dwdsp.R;
import com.gallatix.keeplive.ad.LogExtensionKt;
import com.belranex.answer.AnswerApplication;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaPlayManager {
    /**
     * Shared instance; it stays null until getOrCreateInstance or setInstance assigns it.
     */
    public static MediaPlayManager instance;
    public static final Companion Companion = new Companion(null);
    /**
     * Type of the last sound handled without error. play compares it with the requested type to
     * decide whether the existing player can be reused.
     */
    public SoundType currentType;
    public MediaPlayer mediaPlayer;

    public MediaPlayManager() {
    }

    public static final MediaPlayManager getInstance() {
        return instance;
    }

    public static final void setInstance(MediaPlayManager instance) {
        MediaPlayManager.instance = instance;
    }

    public final void play(SoundType soundType) {
        Intrinsics.checkNotNullParameter(soundType, "soundType");
        LogExtensionKt.log("start current type: " + this.currentType + ", sound type: " + soundType, "MediaPlayManager::");
        try {
            // Same type: a player that is not playing is started again, and one that is still
            // playing is neither interrupted nor restarted.
            if (this.currentType == soundType) {
                MediaPlayer mediaPlayer = this.mediaPlayer;
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    MediaPlayer mediaPlayer2 = this.mediaPlayer;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.start();
                    }
                }
            } else {
                MediaPlayer mediaPlayer3 = this.mediaPlayer;
                if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                    MediaPlayer mediaPlayer4 = this.mediaPlayer;
                    if (mediaPlayer4 != null) {
                        mediaPlayer4.stop();
                    }
                }
                // The old player is released even if it was not playing, so its resources are
                // freed before the new player is created.
                if (mediaPlayer3 != null) {
                    mediaPlayer3.release();
                }
                int resId;
                switch (soundType) {
                    case RIGHT:
                        resId = R.raw.right;
                        break;
                    case ERROR:
                        resId = R.raw.error;
                        break;
                    case COIN:
                        resId = R.raw.coin;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // MediaPlayer.create returns null on failure. The null check below then throws,
                // the catch handles it and currentType is not updated, so the next call tries to
                // create the player again.
                this.mediaPlayer = MediaPlayer.create(AnswerApplication.getInstance(), resId);
                MediaPlayer mediaPlayer5 = this.mediaPlayer;
                Intrinsics.checkNotNull(mediaPlayer5);
                mediaPlayer5.setVolume(1.0f, 1.0f);
                MediaPlayer mediaPlayer6 = this.mediaPlayer;
                Intrinsics.checkNotNull(mediaPlayer6);
                mediaPlayer6.start();
            }
            // Reached only when no exception occurred above.
            this.currentType = soundType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets and then releases the current player, if there is one.
     */
    public final void release() {
        LogExtensionKt.log("release", "MediaPlayManager::");
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
        }
    }

    // Default-argument bridge: bit 1 of mask selects SoundType.RIGHT.
    public static void play$default(MediaPlayManager manager, SoundType soundType, int mask, Object marker) {
        manager.play((mask & 1) != 0 ? SoundType.RIGHT : soundType);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Creates the instance on the first call and returns that same one afterwards, unless
         * setInstance has replaced it.
         */
        public final MediaPlayManager getOrCreateInstance() {
            if (MediaPlayManager.instance == null) {
                MediaPlayManager.instance = new MediaPlayManager();
            }
            return MediaPlayManager.instance;
        }

        /**
         * Delegates to getOrCreateInstance, so it never returns null.
         */
        public final MediaPlayManager requireInstance() {
            return getOrCreateInstance();
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
