/*
 * Wraps the view model's AI analysis call as a plain no-argument callback.
 */
package com.taldenor.aienglish.ui.main

import com.taldenor.aienglish.AppViewModel

/**
 * AI 分析动作。
 */
internal class AiAnalysisAction(private val vm: AppViewModel) : () -> Unit {
    override operator fun invoke() = vm.runAiAnalysis()
}
