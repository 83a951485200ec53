package com.taldenor.aienglish.ui.main

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposable result that hands every playback state holder to stopCurrentPlayback when Compose
 * disposes the effect, i.e. when it leaves composition or its keys change.
 */
internal class PlaybackDisposableEffect(
    private val player: androidx.compose.runtime.MutableState<android.media.MediaPlayer?>,
    private val audioFile: androidx.compose.runtime.MutableState<java.io.File?>,
    private val ttsPlaying: androidx.compose.runtime.MutableState<Boolean>,
    private val ttsActiveId: androidx.compose.runtime.MutableState<String?>,
    private val ttsProgress: androidx.compose.runtime.MutableFloatState,
    private val ttsCurrentMs: androidx.compose.runtime.MutableIntState,
    private val ttsDurationMs: androidx.compose.runtime.MutableIntState
) : DisposableEffectResult {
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
