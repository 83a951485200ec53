/*
 * Shows the view model's OCR text at a caller-chosen font size, or a placeholder while that text
 * is still empty.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldenor.aienglish.AppViewModel

/**
 * OCR 阅读文本显示。
 */
internal class ScanOcrTextContent(private val vm: AppViewModel, private val font: TextUnit) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // Line height is font.value times 1.45, read as sp: a 16sp font gives 23.2sp lines.
        Text(
            text = vm.ocrText.ifEmpty { "正在从图片中提取英文…" },
            modifier = Modifier.padding(14.dp),
            fontSize = font,
            lineHeight = (font.value * 1.45f).sp,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
