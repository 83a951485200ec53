/*
 * Builds the main screen: a bottom bar of five tabs and, over whichever tab is shown, a word
 * dialog. The scan, vocabulary and notebook tabs report a tapped word through a callback, and
 * MainScreen turns it into a WordSheetRequest tagged with its source. WordSheet looks the word up
 * in AppViewModel.words and can add it to the notebook. ScanTab loads a bitmap from the photo
 * picker or the camera into vm.scanBitmap, then its buttons drive the OCR, analysis and clear
 * calls.
 */
package com.taldenor.aienglish.ui.main

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.taldenor.aienglish.AppViewModel
import com.taldenor.aienglish.data.WordRecord
import com.taldenor.aienglish.ui.theme.AppColors
import java.io.File

/**
 * The order here fixes the indexes that MainScreen's when maps to tabs: 0 is scan and 4 is the
 * outline tab.
 */
private val TABS = listOf(
    "扫描" to Icons.Filled.DocumentScanner,
    "词汇" to Icons.Filled.Book,
    "生词本" to Icons.Filled.Bookmark,
    "范文" to Icons.Filled.Description,
    "考纲" to Icons.Filled.School,
)

internal fun meaningLine(rec: WordRecord): String = rec.meaning

/**
 * Two spaces separate the fields, for example "/ˈkʌltʃə/  n.".
 */
internal fun metaLine(rec: WordRecord): String = "${rec.phonetic}  ${rec.pos}"

/** The five tabs in a bottom bar, and the word sheet that the scan, vocabulary and notebook tabs open. */
@Composable
fun MainScreen(vm: AppViewModel) {
    // The tab index is saveable, but an open sheet is plain remembered state and is lost on
    // recreation.
    val tab = rememberSaveable { mutableIntStateOf(0) }
    val sheet = remember { mutableStateOf<WordSheetRequest?>(null) }
    Scaffold(bottomBar = {
        NavigationBar {
            TABS.forEachIndexed { i, (label, icon) ->
                NavigationBarItem(
                    selected = tab.intValue == i,
                    onClick = { tab.intValue = i },
                    icon = { Icon(icon, contentDescription = null) },
                    label = { Text(label) },
                )
            }
        }
    }) { inner ->
        Column(Modifier.padding(inner).fillMaxSize()) {
            when (tab.intValue) {
                // Each word tab tags its requests, so the sheet knows where it was opened from.
                0 -> ScanTab(vm) { sheet.value = WordSheetRequest(it, WordSheetSource.SCAN) }
                1 -> VocabularyTab(vm) { sheet.value = WordSheetRequest(it, WordSheetSource.VOCABULARY) }
                2 -> NotebookTab(vm) { sheet.value = WordSheetRequest(it, WordSheetSource.NOTEBOOK) }
                3 -> EssayTab(vm)
                else -> StructureTab(vm)
            }
        }
    }
    // Drawn after the Scaffold, so the dialog sits over any tab; every way of closing it sets
    // sheet to null.
    sheet.value?.let { WordSheet(vm, it) { sheet.value = null } }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ScanTab(vm: AppViewModel, onWordClick: (String) -> Unit) {
    val context = LocalContext.current
    // A null stream or an undecodable image leaves scanBitmap null.
    val load = { uri: Uri -> vm.scanBitmap = context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }
    // The picker hands back null when cancelled, and nothing is loaded then.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let(load) }
    val cameraUri = remember {
        // One fixed file under the cache, so each new shot overwrites the last one. The authority
        // must match a declared FileProvider, or getUriForFile throws.
        val photo = File(context.cacheDir, "camera/photo.jpg").apply { parentFile?.mkdirs() }
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photo)
    }
    // The camera writes to cameraUri itself, so only the success flag is checked before decoding
    // that file.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok -> if (ok) load(cameraUri) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
        // ScanImageContent returns a composable, which is invoked at once.
        ScanImageContent(vm)()
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            Button(onClick = PickImageAction(pick)) { Text("相册") }
            Button(onClick = CameraAction(camera, cameraUri)) { Text("拍照") }
            Button(onClick = RunOcrAction(vm)) { Text("识别") }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            Button(onClick = AiAnalysisAction(vm)) { Text("AI 分析") }
            Button(onClick = ClearScanAction(vm)) { Text("清除") }
        }
        vm.error?.let {
            Text(
                it,
                color = AppColors.TextPrimary,
                modifier = Modifier.padding(vertical = 8.dp).fillMaxWidth()
                    .background(AppColors.ErrorBannerBg, RoundedCornerShape(12.dp))
                    .border(1.dp, AppColors.ErrorBannerStroke, RoundedCornerShape(12.dp)).padding(10.dp),
            )
        }
        if (vm.scanBitmap != null) ScanOcrTextContent(vm, 16.sp)()
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Splits on runs of anything but letters, apostrophes and hyphens. For example, "It's
            // well-known." gives "It's" and "well-known". distinct is case-sensitive, so "The" and
            // "the" both get buttons.
            vm.ocrText.split(Regex("[^A-Za-z'-]+")).filter { it.isNotEmpty() }.distinct().forEach { w ->
                TextButton(onClick = WordClickAction(onWordClick, w)) { Text(w) }
            }
        }
        if (vm.analysis.isNotEmpty()) Text(vm.analysis, Modifier.padding(14.dp), color = AppColors.TextPrimary)
    }
}

@Suppress("UNCHECKED_CAST")
@Composable
private fun VocabularyTab(vm: AppViewModel, onWordClick: (String) -> Unit) {
    val words = vm.words
    LazyColumn {
        items(
            words.size,
            key = IndexedKeySelector(WordKeySelector as (Any?) -> Any?, words) as (Int) -> Any,
            contentType = IndexedContentTypeSelector(NullContentType, words),
        ) { i -> VocabularyWordRow(words[i], 16.sp, vm, onWordClick) }
    }
}

@Composable
private fun NotebookTab(vm: AppViewModel, onWordClick: (String) -> Unit) {
    // The hint sits above an empty list and disappears once the first word is added.
    if (vm.notebook.isEmpty()) Text("生词本还是空的：在词汇或扫描里点 + 添加。", Modifier.padding(16.dp), color = AppColors.TextSecondary)
    LazyColumn {
        // The word itself is the key; addNotebook's duplicate check keeps these keys unique.
        items(vm.notebook, key = { it }) { w ->
            Text(w, Modifier.fillMaxWidth().clickable(onClick = WordClickAction(onWordClick, w)).padding(16.dp), color = AppColors.TextPrimary)
        }
    }
}

@Composable
private fun WordSheet(vm: AppViewModel, req: WordSheetRequest, close: () -> Unit) {
    // Case-insensitive, so "Reading" tapped in a scan finds the "reading" record; the first match
    // wins.
    val rec = vm.words.find { it.word.equals(req.word, ignoreCase = true) }
    AlertDialog(
        onDismissRequest = close,
        title = { Text(req.word) },
        text = {
            Column {
                if (rec == null) Text("词表中没有这个词。")
                else {
                    Text(meaningLine(rec), color = AppColors.TextPrimary)
                    Text(metaLine(rec), color = AppColors.TextSecondary)
                }
            }
        },
        confirmButton = { TextButton(onClick = close) { Text("关闭") } },
        dismissButton = if (req.source == WordSheetSource.NOTEBOOK) null else {
            { TextButton(onClick = { vm.addNotebook(rec?.word ?: req.word); close() }) { Text("添加生词本") } }
        },
    )
}
