/*
 * Plays system tones through one ToneGenerator on the music stream at volume 80 of 100, created on
 * first use.
 */
package unnamed

import android.media.AudioManager
import android.media.ToneGenerator

/** Short tones for the game's key taps and answers. */
object SoundPlayer {
    private val tones by lazy { ToneGenerator(AudioManager.STREAM_MUSIC, 80) }

    /**
     * Starting a tone stops any tone still playing on the same generator.
     */
    fun playClick() = tones.startTone(ToneGenerator.TONE_PROP_BEEP, 50)

    fun playRight() = tones.startTone(ToneGenerator.TONE_PROP_ACK, 300)

    fun playWrong() = tones.startTone(ToneGenerator.TONE_PROP_NACK, 300)
}
