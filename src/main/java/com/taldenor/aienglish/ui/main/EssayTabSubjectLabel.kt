/*
 * Draws the subject picker's label and a drop-down arrow inside a row, from the shared subject
 * key.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.EssayTabSubjectLabel(
    subjectKey: MutableState<String>
) {
    // Any key other than "chinese" shows 英语, so an unexpected key falls back to the English label.
    Text(if (subjectKey.value == "chinese") "语文" else "英语")
    Spacer(Modifier.size(4.dp))
    Icon(
        Icons.Filled.ArrowDropDown,
        contentDescription = null,
        modifier = Modifier.size(22.dp)
    )
}
