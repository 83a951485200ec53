package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.EssayTabSubjectMenu(
    subjectKey: MutableState<String>,
    subjectMenuExpanded: MutableState<Boolean>
) {
    // Each item writes the key before collapsing the menu. The keys must match the
    // "chinese" check in EssayTabSubjectLabel, or the row label will show 英语.
    DropdownMenuItem(
        text = { Text("英语") },
        onClick = {
            subjectKey.value = "english"
            subjectMenuExpanded.value = false
        }
    )

    DropdownMenuItem(
        text = { Text("语文") },
        onClick = {
            subjectKey.value = "chinese"
            subjectMenuExpanded.value = false
        }
    )
}
