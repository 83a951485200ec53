package com.taldenor.aienglish.ui.components

/** 把 0–100 的百分比换算成 0–1 的比例 */
private fun tealReadabilityPercent(p: Int): Float = p / 100f
