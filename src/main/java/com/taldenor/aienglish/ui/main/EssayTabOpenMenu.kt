package com.taldenor.aienglish.ui.main

/**
 * Click handler that opens the subject dropdown by setting the shared expanded flag.
 */
internal class EssayTabOpenMenu(
    private val subjectMenuExpanded: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        subjectMenuExpanded.value = true
    }
}
