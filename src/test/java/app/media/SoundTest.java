/*
 * Plays each SoundType through the shared MediaPlayManager on Robolectric's ShadowMediaPlayer and
 * checks which player it uses. Clearing the manager first makes the test independent of earlier
 * plays. Without media info the shadow can't open a source. Once every source reports 300 ms, the
 * test traces in order a first play, a repeat during playback, a repeat after completion and a
 * switch of type.
 */
package app.media;

import android.media.MediaPlayer;

import com.belranex.answer.AppTest;
import com.ddjs.dwdsp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SoundTest extends AppTest {
    @Test
    public void playsEachSoundAndReplaysItOnlyOnceItHasEnded() {
        MediaPlayManager sounds = MediaPlayManager.Companion.requireInstance();
        // release plus clearing both fields starts from no player and no current type.
        sounds.release();
        sounds.mediaPlayer = null;
        sounds.currentType = null;
        // a sound the player cannot open is skipped
        sounds.play(SoundType.COIN);
        assertNull(sounds.mediaPlayer);

        // Every source lasts 300 ms and prepares without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Indexed by ordinal, so the order of the SoundType values must match right, error, coin.
        int[] raw = {R.raw.right, R.raw.error, R.raw.coin};
        for (SoundType type : SoundType.values()) {
            sounds.play(type);
            MediaPlayer player = sounds.mediaPlayer;
            assertEquals(raw[type.ordinal()], shadowOf(player).getSourceResId());
            assertTrue(player.isPlaying());
            // Playing the same type while it plays keeps the player and leaves it started.
            sounds.play(type);
            assertSame(player, sounds.mediaPlayer);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
            // 400 ms runs past the 300 ms length.
            run(400);
            assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
            sounds.play(type);
            assertSame(player, sounds.mediaPlayer);
            assertTrue(player.isPlaying());
        }
        MediaPlayer coin = sounds.mediaPlayer;
        sounds.play(SoundType.RIGHT);
        // Switching type ends the old player and makes a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(coin).getState());
        assertNotSame(coin, sounds.mediaPlayer);
        sounds.release();
    }
}
