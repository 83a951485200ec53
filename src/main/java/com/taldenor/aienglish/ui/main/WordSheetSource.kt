/*
 * Lists the three origins a WordSheetRequest can name as its source.
 */
package com.taldenor.aienglish.ui.main

enum class WordSheetSource {
    VOCABULARY,
    SCAN,
    NOTEBOOK,
}
