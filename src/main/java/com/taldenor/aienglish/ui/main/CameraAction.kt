/*
 * Launches the given camera launcher with its fixed output Uri each time this no-argument callback
 * runs.
 */
package com.taldenor.aienglish.ui.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * 拍照动作。
 */
internal class CameraAction(
    private val camera: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraUri: Uri
) : () -> Unit {
    override operator fun invoke() = camera.launch(cameraUri)
}
