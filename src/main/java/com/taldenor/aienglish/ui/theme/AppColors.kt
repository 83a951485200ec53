/*
 * Holds the app's fixed color palette as Compose Color constants in one object. Screens and the
 * Material theme can read the same values, and Theme.kt maps several of them into its light color
 * scheme.
 */
package com.taldenor.aienglish.ui.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    /**
     * Each value is written as 0xAARRGGBB, so a leading FF means the color is fully opaque.
     */
    val Background = Color(0xFFFAFAFA)

    val Card = Color(0xFFFFFFFF)

    val TextPrimary = Color(0xFF212121)

    val TextSecondary = Color(0xFF757575)

    val TextHint = Color(0xFFBDBDBD)

    val Divider = Color(0xFFE0E0E0)

    val PrimaryBlue = Color(0xFF2196F3)

    val PrimaryBlueDark = Color(0xFF1976D2)

    val AccentOrange = Color(0xFFFF9800)

    val AccentTeal = Color(0xFF00897B)

    /** 生词底 */
    val UnknownWord = Color(0xFFF44336)

    /** 错误胶囊浅底 */
    val ErrorBannerBg = Color(0xFFFFF3E0)

    /** 错误胶囊描边 */
    val ErrorBannerStroke = Color(0xFFFFB74D)

    /** 可读性浅底（基于 AccentTeal #00897B @ ~10%） */
    val TealReadabilityBg = Color(0x1A00897B)

    /** 橙色标签背景（AccentOrange @ ~15%） */
    val OrangeChipBg = Color(0x26FF9800)

    /** 橙色标签描边（AccentOrange @ ~40%） */
    val OrangeChipStroke = Color(0x66FF9800)

    /** 浮层/提升面板底 */
    val GroupedElevated = Color(0xFFF5F5F7)
}
