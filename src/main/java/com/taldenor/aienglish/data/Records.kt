package com.taldenor.aienglish.data

import com.taldenor.aienglish.ui.main.DaofaSection

/** One entry of the word list asset (words.json). */
data class WordRecord(
    val word: String,
    val phonetic: String,
    val pos: String,
    val meaning: String,
)

/** One exam of essays.json; subject is the menu's key, "english" or "chinese". */
data class EssayExam(
    val title: String,
    val subject: String,
    val essays: List<Essay>,
)

data class Essay(
    val title: String,
    val text: String,
)

/** The shape that all six *_beijing_structure.json assets follow. */
data class PhysicsStructureFile(
    val title: String,
    val sections: List<DaofaSection>,
)
