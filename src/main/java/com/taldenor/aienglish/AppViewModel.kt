/*
 * Holds the app's shared screen state and its calls to an HTTP AI server: scan and analysis
 * results as Compose state, word and exam lists read once from JSON assets, and a notebook kept in
 * SharedPreferences. runOcr and runAiAnalysis go through call, which clears error, launches on
 * viewModelScope and turns any exception into error. The work inside uses chat, which runs post on
 * the IO dispatcher and pulls the reply text out of the JSON. runAiAnalysis needs ocrText filled
 * by an earlier runOcr.
 */
package com.taldenor.aienglish

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.taldenor.aienglish.data.EssayExam
import com.taldenor.aienglish.data.WordRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class AppViewModel(app: Application) : AndroidViewModel(app) {
    private val gson = Gson()
    private val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

    var scanBitmap by mutableStateOf<Bitmap?>(null)
    var ocrText by mutableStateOf("")
        private set
    var analysis by mutableStateOf("")
        private set
    var error by mutableStateOf<String?>(null)
        private set

    /**
     * Both lists are parsed while the view model is built, so a missing or malformed asset throws
     * from the constructor.
     */
    val words: List<WordRecord> = asset("words.json", object : TypeToken<List<WordRecord>>() {})
    val exams: List<EssayExam> = asset("essays.json", object : TypeToken<List<EssayExam>>() {})
    val notebook = mutableStateListOf<String>().apply {
        // Words are stored joined by newlines. An absent or empty value splits to one empty
        // string, which the filter drops, so a fresh install starts with no words.
        addAll(prefs.getString(NOTEBOOK, "")!!.split('\n').filter { it.isNotEmpty() })
    }

    private fun <T> asset(name: String, type: TypeToken<T>): T =
        getApplication<Application>().assets.open(name).reader().use { gson.fromJson(it, type) }

    fun addNotebook(word: String) {
        if (word in notebook) return
        notebook += word
        // The early return keeps each word once. For example, adding culture and then ability
        // saves "culture\nability".
        prefs.edit().putString(NOTEBOOK, notebook.joinToString("\n")).apply()
    }

    fun runOcr(bitmap: Bitmap) = call {
        ocrText = ""
        analysis = ""
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The PNG bytes travel inline as a base64 data URL in an image_url content part, so no
        // separate upload is needed.
        val url = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        val text = chat(
            "识别图片中的英文，只输出原文。",
            listOf(mapOf("type" to "image_url", "image_url" to mapOf("url" to url)))
        ).trim()
        ocrText = text
        if (text.isEmpty()) error = "图片中没有识别到英文"
    }

    fun runAiAnalysis() {
        val text = ocrText
        if (text.isBlank()) {
            error = "请先识别图片中的英文，再做 AI 分析"
            return
        }
        // A blank ocrText sets the message directly and makes no request; otherwise call first
        // clears any earlier message.
        call { analysis = chat("分析这段英文：句子、词数与难词。", text) }
    }

    fun clearScan() {
        scanBitmap = null
        ocrText = ""
        analysis = ""
        error = null
    }

    /** Speech of text as the server's audio bytes (a WAV file). */
    fun speech(text: String): ByteArray =
        post("/audio/speech", mapOf("model" to MODEL, "input" to text, "voice" to "alloy"))

    private fun call(work: suspend () -> Unit) {
        error = null
        viewModelScope.launch {
            try {
                work()
            } catch (e: Exception) {
                // A null message falls back to toString, so the text always names the failure, for
                // example "HTTP 500" from post.
                error = "AI 服务出错：" + (e.message ?: e.toString())
            }
        }
    }

    private suspend fun chat(system: String, content: Any): String = withContext(Dispatchers.IO) {
        val messages = listOf(mapOf("role" to "system", "content" to system), mapOf("role" to "user", "content" to content))
        val answer = JsonParser.parseString(String(post("/chat/completions", mapOf("model" to MODEL, "messages" to messages))))
        // The reply must hold choices[0].message.content; any other shape throws here, and call
        // reports that as an error.
        answer.asJsonObject["choices"].asJsonArray[0].asJsonObject["message"].asJsonObject["content"].asString
    }

    private fun post(path: String, body: Any): ByteArray {
        val base = prefs.getString(BASE_URL, DEFAULT_BASE_URL)!!.trimEnd('/')
        val conn = URL(base + path).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 60000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
        // Only exactly 200 counts as success. Any other code, 201 included, becomes an IOException
        // such as "HTTP 404".
        if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
        return conn.inputStream.use { it.readBytes() }
    }

    companion object {
        const val BASE_URL = "ai_base_url"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8765/v1"
        private const val NOTEBOOK = "notebook"
        private const val MODEL = "ai-english"
    }
}
