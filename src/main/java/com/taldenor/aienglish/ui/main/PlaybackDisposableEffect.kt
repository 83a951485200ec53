/*
 * Cleanup object for a Compose disposable effect. Compose calls dispose when the effect leaves
 * composition or its keys change. At that point it passes the player, audio file and TTS status
 * and progress states to stopCurrentPlayback.
 */
package com.taldenor.aienglish.ui.main

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.io.File

internal class PlaybackDisposableEffect(
    private val player: MutableState<MediaPlayer?>,
    private val audioFile: MutableState<File?>,
    private val ttsPlaying: MutableState<Boolean>,
    private val ttsActiveId: MutableState<String?>,
    private val ttsProgress: MutableFloatState,
    private val ttsCurrentMs: MutableIntState,
    private val ttsDurationMs: MutableIntState
) : DisposableEffectResult {
    /**
     * The same state holders the composable reads are passed through unchanged, so writes made
     * inside stopCurrentPlayback reach the UI.
     */
    override fun dispose() {
        stopCurrentPlayback(
            player,
            audioFile,
            ttsPlaying,
            ttsActiveId,
            ttsProgress,
            ttsCurrentMs,
            ttsDurationMs,
            true
        )
    }
}
