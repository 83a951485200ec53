/*
 * A no-argument callback that closes the subject menu by writing false into the shared expanded
 * state.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.runtime.MutableState

internal class EssayTabDismissMenu(
    private val subjectMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        subjectMenuExpanded.value = false
    }
}
