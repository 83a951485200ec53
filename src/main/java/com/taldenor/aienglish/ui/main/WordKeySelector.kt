/*
 * Uses the record's word as its key, so two records with the same word share a key.
 */
package com.taldenor.aienglish.ui.main

import com.taldenor.aienglish.data.WordRecord

internal object WordKeySelector : Function1<WordRecord, String> {
    override fun invoke(record: WordRecord): String = record.word
}
