/*
 * Runs OCR on the current scan bitmap; does nothing when none is loaded.
 */
package com.taldenor.aienglish.ui.main

import com.taldenor.aienglish.AppViewModel

/**
 * 识别动作。
 */
internal class RunOcrAction(private val vm: AppViewModel) : () -> Unit {
    override operator fun invoke() { vm.scanBitmap?.let { vm.runOcr(it) } }
}
