/*
 * Binds one word to the handler, giving a no-argument click callback.
 */
package com.taldenor.aienglish.ui.main

/**
 * 单词点击动作。
 */
internal class WordClickAction(
    private val onWordClick: (String) -> Unit,
    private val w: String
) : () -> Unit {
    override operator fun invoke() = onWordClick(w)
}
