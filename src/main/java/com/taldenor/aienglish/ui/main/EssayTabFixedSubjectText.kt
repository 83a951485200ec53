/*
 * Shows a one-line hint whose wording depends on the fixed subject key; as a LazyItemScope
 * extension it can only be called inside a lazy list item.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.taldenor.aienglish.ui.theme.AppColors

@Composable
fun LazyItemScope.EssayTabFixedSubjectText(fixedSubject: String) {
    Text(
        text = when (fixedSubject) {
            "english" -> "英语中考真题与范文，点击条目查看全文。"
            "chinese" -> "中考语文范文与题目，点击条目查看全文。"
            else -> "中考真题与范文，点击条目查看全文。"
        },
        modifier = Modifier.padding(bottom = 4.dp),
        color = AppColors.TextSecondary,
        style = MaterialTheme.typography.bodyMedium,
    )
}
