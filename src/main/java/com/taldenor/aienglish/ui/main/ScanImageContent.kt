/*
 * Draws the scan preview area as a composable object: a box that shows the view model's current
 * scan bitmap, or a photo-library icon and prompt when there is none. scanBitmap is read during
 * composition, so the preview follows whatever bitmap the view model holds at each recomposition,
 * and the ImageBitmap conversion is redone every time.
 */
package com.taldenor.aienglish.ui.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.taldenor.aienglish.AppViewModel
import com.taldenor.aienglish.ui.theme.AppColors

/**
 * 扫描图显示区：点击选择相册或拍照图片后的预览。
 */
internal class ScanImageContent(private val vm: AppViewModel) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The fixed 220dp height keeps the area the same size for image and placeholder, so
        // content below does not shift.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp),
            contentAlignment = Alignment.Center
        ) {
            // A bitmap fills the box inside 10dp padding with 14dp rounded corners; the elvis
            // branch runs only when scanBitmap is null, since Image returns Unit.
            vm.scanBitmap?.let { bmp ->
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(10.dp)
                        .clip(RoundedCornerShape(14.dp)),
                )
            } ?: Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Decorative icon, so contentDescription is null and accessibility services skip
                // it.
                Icon(
                    Icons.Outlined.PhotoLibrary,
                    contentDescription = null,
                    modifier = Modifier.size(44.dp),
                    tint = AppColors.TextHint
                )
                Text(
                    "点击下方选择相册或拍照",
                    color = AppColors.TextSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
