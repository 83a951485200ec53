/*
 * A no-argument callback that opens the subject menu by writing true into the shared expanded
 * state.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.runtime.MutableState

internal class EssayTabOpenMenu(
    private val subjectMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        subjectMenuExpanded.value = true
    }
}
