/*
 * Starts the single screen: builds AppViewModel for this activity's application and hands it to
 * MainScreen inside the app theme.
 */
package com.taldenor.aienglish

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.taldenor.aienglish.ui.main.MainScreen
import com.taldenor.aienglish.ui.theme.AIEnglishTheme

class MainActivity : ComponentActivity() {
    // Not AndroidViewModelFactory.getInstance: it keeps the first Application it saw.
    private val vm: AppViewModel by viewModels { ViewModelProvider.AndroidViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The viewModels delegate is lazy, so vm is first created here, once the activity has its
        // application.
        setContent { AIEnglishTheme { MainScreen(vm) } }
    }
}
