package com.taldenor.aienglish.ui.main

/**
 * Dismiss handler that closes the dropdown without changing the subject.
 */
internal class EssayTabDismissMenu(
    private val subjectMenuExpanded: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        subjectMenuExpanded.value = false
    }
}
