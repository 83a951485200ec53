/*
 * Bundles a word with the WordSheetSource it came from, as one immutable value.
 */
package com.taldenor.aienglish.ui.main

data class WordSheetRequest(
    val word: String,
    val source: WordSheetSource,
)
