/*
 * Wraps the view model's scan-clearing call as a no-argument callback.
 */
package com.taldenor.aienglish.ui.main

import com.taldenor.aienglish.AppViewModel

/**
 * 清除动作。
 */
internal class ClearScanAction(private val vm: AppViewModel) : () -> Unit {
    override operator fun invoke() = vm.clearScan()
}
