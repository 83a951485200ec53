/*
 * Adapts a per-item key function to list positions; an out-of-range index throws
 * IndexOutOfBoundsException.
 */
package com.taldenor.aienglish.ui.main

internal class IndexedKeySelector(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
