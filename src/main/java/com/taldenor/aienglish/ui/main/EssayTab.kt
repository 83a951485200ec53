/*
 * Shows the essay tab as either a list or one essay. EssayTab filters the exams by the chosen
 * subject key and lists their essays through essayList; tapping a title stores it in open, and
 * EssayView then takes the whole tab. EssayView fetches speech audio from AppViewModel.speech into
 * a cache file, plays it with a MediaPlayer and polls its position into Compose state.
 * stopCurrentPlayback is the single reset for that state and is shared by the stop button,
 * completion, failures and leaving the view.
 */
package com.taldenor.aienglish.ui.main

import android.media.MediaPlayer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.taldenor.aienglish.AppViewModel
import com.taldenor.aienglish.data.Essay
import com.taldenor.aienglish.data.EssayExam
import com.taldenor.aienglish.ui.theme.AppColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** 范文 tab: the subject row, then the chosen subject's exams; a tapped essay shows its whole text. */
@Composable
internal fun EssayTab(vm: AppViewModel) {
    // Saveable, so the chosen subject survives recreation. The default "english" must equal the
    // subject field of the English exams.
    val subjectKey = rememberSaveable { mutableStateOf("english") }
    val subjectMenuExpanded = remember { mutableStateOf(false) }
    val open = remember { mutableStateOf<Essay?>(null) }
    // An open essay replaces the list entirely; the return skips the LazyColumn, and back sets
    // open to null to show the list again.
    open.value?.let { EssayView(vm, it) { open.value = null }; return }
    LazyColumn(contentPadding = PaddingValues(14.dp)) {
        essayList(vm.exams, subjectKey.value, open) { EssayTabSubjectRow(subjectMenuExpanded, subjectKey) }
    }
}

/** The header, then for each exam of subject its title and its essays' titles. */
internal fun LazyListScope.essayList(
    exams: List<EssayExam>,
    subject: String,
    open: MutableState<Essay?>,
    header: @Composable LazyItemScope.() -> Unit,
) {
    item(content = header)
    // The match is exact, so an exam whose subject is neither menu key never appears.
    exams.filter { it.subject == subject }.forEach { exam ->
        item { EssayTabExamTitle(exam) }
        // Each title sets open to its Essay, which EssayTab reads on its next recomposition.
        items(exam.essays) { essay ->
            Text(
                essay.title,
                modifier = Modifier.fillMaxWidth().clickable { open.value = essay }.padding(horizontal = 24.dp, vertical = 10.dp),
                color = AppColors.PrimaryBlue,
            )
        }
    }
}

/** An essay's whole text with a read-aloud control; leaving the view stops what plays. */
@Composable
internal fun EssayView(vm: AppViewModel, essay: Essay, back: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val audioFile = remember { mutableStateOf<File?>(null) }
    val ttsPlaying = remember { mutableStateOf(false) }
    val ttsActiveId = remember { mutableStateOf<String?>(null) }
    val ttsProgress = remember { mutableFloatStateOf(0f) }
    val ttsCurrentMs = remember { mutableIntStateOf(0) }
    val ttsDurationMs = remember { mutableIntStateOf(0) }
    // Stopping keeps the file, so that playing again needs no new request.
    val stop = { stopCurrentPlayback(player, audioFile, ttsPlaying, ttsActiveId, ttsProgress, ttsCurrentMs, ttsDurationMs, false) }
    // Keyed on essay, so its disposal runs when the view leaves composition or a different essay
    // is shown.
    DisposableEffect(essay) {
        PlaybackDisposableEffect(player, audioFile, ttsPlaying, ttsActiveId, ttsProgress, ttsCurrentMs, ttsDurationMs)
    }
    // Setting ttsActiveId before the request disables the button until playback starts or stop
    // clears it, so a second tap cannot start another fetch.
    val play: () -> Unit = {
        ttsActiveId.value = essay.title
        scope.launch {
            try {
                // The cached file is reused when present. Otherwise speech, which blocks on the
                // network, runs on the IO dispatcher, and audioFile is set only after the bytes
                // are written.
                val file = audioFile.value ?: File(context.cacheDir, "tts-${essay.title.hashCode()}.wav").also { f ->
                    withContext(Dispatchers.IO) { f.writeBytes(vm.speech(essay.text)) }
                    audioFile.value = f
                }
                val p = MediaPlayer().apply { setDataSource(file.path); prepare(); start() }
                // On completion stop sets player to null, which ends the polling loop below.
                p.setOnCompletionListener { stop() }
                player.value = p
                ttsPlaying.value = true
                ttsDurationMs.intValue = p.duration
                // The identity check ends the loop as soon as this player is stopped or replaced.
                while (player.value === p) {
                    ttsCurrentMs.intValue = p.currentPosition
                    // A zero duration would divide by zero, so progress stays 0. For example, 1500
                    // ms of 3000 gives 0.5.
                    ttsProgress.floatValue = if (p.duration > 0) p.currentPosition / p.duration.toFloat() else 0f
                    delay(250)
                }
            } catch (e: Exception) {
                // Network, file and player failures all reset the state, which enables the button
                // again.
                stop()
            }
        }
    }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = back) { Text("返回") }
            // Disabled only while audio is being fetched, that is, when an id is set but nothing
            // plays yet.
            Button(onClick = if (ttsPlaying.value) stop else play, enabled = ttsPlaying.value || ttsActiveId.value == null) {
                Text(if (ttsPlaying.value) "停止" else "朗读")
            }
        }
        if (ttsPlaying.value) {
            LinearProgressIndicator(progress = { ttsProgress.floatValue }, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp))
            // Integer division shows whole seconds, so 2750 ms reads as 2s.
            Text("${ttsCurrentMs.intValue / 1000}s / ${ttsDurationMs.intValue / 1000}s", color = AppColors.TextSecondary)
        }
        Text(essay.title, style = MaterialTheme.typography.titleMedium, color = AppColors.TextPrimary)
        Text(essay.text, modifier = Modifier.padding(top = 8.dp), color = AppColors.TextPrimary)
    }
}

/** Stops and releases the player and resets the read-aloud states; deleteFile also drops the audio file. */
internal fun stopCurrentPlayback(
    player: MutableState<MediaPlayer?>,
    audioFile: MutableState<File?>,
    ttsPlaying: MutableState<Boolean>,
    ttsActiveId: MutableState<String?>,
    ttsProgress: MutableFloatState,
    ttsCurrentMs: MutableIntState,
    ttsDurationMs: MutableIntState,
    deleteFile: Boolean,
) {
    player.value?.let { p ->
        runCatching { p.stop() }
        p.release()
    }
    // Clearing player ends any polling loop in EssayView, and clearing ttsActiveId enables the
    // read-aloud button again.
    player.value = null
    ttsPlaying.value = false
    ttsActiveId.value = null
    ttsProgress.floatValue = 0f
    ttsCurrentMs.intValue = 0
    ttsDurationMs.intValue = 0
    // With false the file stays, so the next play skips the request.
    if (deleteFile) {
        audioFile.value?.delete()
        audioFile.value = null
    }
}
