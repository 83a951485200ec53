/*
 * Holds one section's title, body text and optional image asset paths, which default to an empty
 * list.
 */
package com.taldenor.aienglish.ui.main

data class DaofaSection(
    val title: String,
    val body: String,
    val imageAssetPaths: List<String> = emptyList(),
)
