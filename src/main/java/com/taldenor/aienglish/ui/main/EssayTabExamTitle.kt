/*
 * Draws one exam's title as a single semibold small-title line, prefixed with a book emoji, in the
 * primary text colour and padded 14dp horizontally and 10dp vertically.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.taldenor.aienglish.data.EssayExam
import com.taldenor.aienglish.ui.theme.AppColors

@Composable
fun EssayTabExamTitle(exam: EssayExam) {
    // Only the exam's title is read here, so no other exam field affects what is shown.
    Text(
        text = "📚 ${exam.title}",
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        color = AppColors.TextPrimary,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleSmall,
    )
}
