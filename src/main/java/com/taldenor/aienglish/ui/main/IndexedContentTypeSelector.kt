/*
 * Turns a per-item content-type function into a per-index one by reading items[index] first.
 */
package com.taldenor.aienglish.ui.main

internal class IndexedContentTypeSelector(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
