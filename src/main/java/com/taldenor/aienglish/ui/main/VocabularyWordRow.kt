/*
 * Draws one vocabulary entry as a horizontal row: a tappable text column with the word, its
 * meaning line and a secondary metadata line, followed by a trailing icon button. Tapping the text
 * passes the word to onWordClick, while the button sends the word to vm.addNotebook, so the two
 * actions stay separate. Every text size is derived from the single fontSize argument.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldenor.aienglish.AppViewModel
import com.taldenor.aienglish.data.WordRecord
import com.taldenor.aienglish.ui.theme.AppColors

/**
 * 单词行 Composable
 */
@Composable
internal fun VocabularyWordRow(
    rec: WordRecord,
    fontSize: TextUnit,
    vm: AppViewModel,
    onWordClick: (String) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the icon button leaves, and because
        // clickable comes before padding, the padded area also responds to taps.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable { onWordClick(rec.word) }
                .padding(16.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // The title is one sp larger than fontSize, so 16.sp becomes 17.sp; the explicit
            // fontSize overrides the size from the typography style.
            Text(
                rec.word,
                color = AppColors.TextPrimary,
                fontWeight = FontWeight.SemiBold,
                fontSize = (fontSize.value + 1).sp,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                meaningLine(rec),
                color = AppColors.TextPrimary,
                fontSize = fontSize,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Metadata uses 85% of fontSize, so 16.sp becomes 13.6.sp, in the secondary color.
            Text(
                metaLine(rec),
                color = AppColors.TextSecondary,
                fontSize = (fontSize.value * 0.85f).sp,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The end padding keeps the button off the row edge.
        IconButton(onClick = { vm.addNotebook(rec.word) }, modifier = Modifier.padding(end = 4.dp)) {
            Icon(Icons.Filled.AddCircleOutline, contentDescription = "添加生词本", tint = AppColors.PrimaryBlue)
        }
    }
}
