/*
 * Draws the subject picker row: a label, then an outlined button and a dropdown menu sharing one
 * Box. The caller owns both MutableState values. Helpers build the button's click and the menu's
 * dismiss handlers from the expanded flag, and the menu content gets both states.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.taldenor.aienglish.ui.theme.AppColors

@Composable
fun LazyItemScope.EssayTabSubjectRow(
    subjectMenuExpanded: MutableState<Boolean>,
    subjectKey: MutableState<String>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = "科目",
            color = AppColors.TextSecondary,
            style = MaterialTheme.typography.labelLarge,
        )
        // The shared Box makes the DropdownMenu position itself relative to the button.
        Box(contentAlignment = Alignment.TopStart) {
            OutlinedButton(
                onClick = EssayTabOpenMenu(subjectMenuExpanded),
                shape = RoundedCornerShape(12.dp),
            ) {
                EssayTabSubjectLabel(subjectKey)
            }
            DropdownMenu(
                expanded = subjectMenuExpanded.value,
                onDismissRequest = EssayTabDismissMenu(subjectMenuExpanded),
            ) {
                EssayTabSubjectMenu(subjectKey, subjectMenuExpanded)
            }
        }
    }
}
