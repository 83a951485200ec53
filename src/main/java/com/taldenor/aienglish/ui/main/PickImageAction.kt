/*
 * Opens the visual-media picker through the given launcher as a no-argument callback.
 */
package com.taldenor.aienglish.ui.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * 选择相册动作。
 */
internal class PickImageAction(
    private val pick: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : () -> Unit {
    /**
     * ImageOnly limits the request to still images, so videos cannot be chosen.
     */
    override operator fun invoke() = pick.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}
