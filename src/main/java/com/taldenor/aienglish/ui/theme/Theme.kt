/*
 * Builds one light Material 3 color scheme, mostly from the shared AppColors palette. It then
 * wraps content in MaterialTheme with that scheme, so descendants reading
 * MaterialTheme.colorScheme get these colors.
 */
package com.taldenor.aienglish.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here keep lightColorScheme defaults.
 */
private val LightColors = lightColorScheme(
    primary = AppColors.PrimaryBlue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFBBDEFB),
    secondary = AppColors.AccentTeal,
    onSecondary = Color.White,
    tertiary = AppColors.AccentOrange,
    onTertiary = Color.White,
    background = AppColors.Background,
    onBackground = AppColors.TextPrimary,
    surface = AppColors.Card,
    onSurface = AppColors.TextPrimary,
    outline = AppColors.Divider,
    outlineVariant = Color(0xFFEEEEEE),
    surfaceContainerHigh = AppColors.GroupedElevated,
    surfaceContainerLow = Color(0xFFF2F2F7),
    surfaceContainerLowest = AppColors.Background,
)

@Composable
fun AIEnglishTheme(content: @Composable () -> Unit) {
    // LightColors is always passed and there is no dark scheme, so the system dark setting has no
    // effect here.
    MaterialTheme(
        colorScheme = LightColors,
        content = content,
    )
}
