/*
 * Drives MainActivity through Robolectric with a Compose rule: switching tabs, picking or shooting
 * a photo, OCR and analysis, error messages, the notebook across a restart, the subject menus and
 * essay read-aloud. Activity results are faked by answer, which reads the intent the button
 * started and delivers RESULT_OK with chosen data. Network steps set a server through
 * StubServer.use before acting, and waitFor polls for text that those coroutines produce.
 */
package com.taldenor.aienglish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * Not annotated itself: JUnit reaches it only through chain.
     */
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain = withFreshFileProvider(rule)

    /**
     * The tests treat the absence of this text as proof that a preview image was loaded.
     */
    private val placeholder = "点击下方选择相册或拍照"

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun shows(text: String, substring: Boolean = false) = rule.onNodeWithText(text, substring).assertExists()

    private fun gone(text: String, substring: Boolean = false) = rule.onNodeWithText(text, substring).assertDoesNotExist()

    /**
     * Polls for up to 30 seconds, because OCR and analysis finish on background coroutines.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(30_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Limited to dialog nodes, so the same word in the list behind the sheet does not match.
     */
    private fun inSheet(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    /**
     * onNode requires exactly one node that scrolls by index.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    /** Clicks the button, then answers the activity that it started as the system would. */
    private fun answer(button: String, data: Intent?, before: (Intent) -> Unit = {}) {
        click(button)
        // The shadow records the launched intent, so before can read extras such as the camera's
        // output Uri.
        val started = shadowOf(rule.activity).nextStartedActivityForResult.intent
        before(started)
        shadowOf(rule.activity).receiveResult(started, Activity.RESULT_OK, data)
        rule.waitForIdle()
    }

    private fun sentencePng(to: File) = to.also {
        it.parentFile!!.mkdirs()
        javaClass.getResourceAsStream("/sentence.png")!!.use { png -> it.outputStream().use(png::copyTo) }
    }

    /**
     * The picker's result is the data Uri, which ScanTab passes to its load step.
     */
    private fun pickSentence() =
        answer("相册", Intent().setData(Uri.fromFile(sentencePng(File(rule.activity.cacheDir, "picked.png")))))

    @Test
    fun fiveTabsEachShowTheirContent() {
        shows(placeholder)
        // The scan tab comes last, so this also checks returning to the first tab.
        mapOf(
            "词汇" to "ability",
            "生词本" to "生词本还是空的：在词汇或扫描里点 + 添加。",
            "范文" to "科目",
            "考纲" to "北京中考物理 试卷结构",
            "扫描" to placeholder,
        ).forEach { (tab, shown) ->
            click(tab)
            shows(shown)
        }
    }

    @Test
    fun pickedPhotoIsReadAnalysedAndCleared() {
        StubServer.use(rule.activity)
        pickSentence()
        gone(placeholder)
        click("识别")
        waitFor("Students love reading English books.")
        // In this data "reading" has a record and "English" has none, so both sheet branches are
        // checked.
        mapOf("reading" to "阅读；读物", "English" to "词表中没有这个词。").forEach { (word, shown) ->
            rule.onNodeWithText(word).performScrollTo().performClick()
            inSheet(shown).assertExists()
            inSheet("关闭").performClick()
        }
        click("AI 分析")
        waitFor("词数：5", substring = true)
        click("清除")
        shows(placeholder)
        gone("词数：5", substring = true)
    }

    @Test
    fun cameraPhotoBecomesThePreview() {
        answer("拍照", null) { started ->
            val uri = started.getParcelableExtra("output", Uri::class.java)!!
            sentencePng(File(rule.activity.cacheDir, "camera/" + uri.lastPathSegment))
        }
        gone(placeholder)
    }

    @Test
    fun failuresShowAMessage() {
        // Before any OCR the blank check answers without touching the network.
        click("AI 分析")
        shows("请先识别图片中的英文，再做 AI 分析")
        // ServerSocket(0) picks a free port and closes it, so nothing listens there and the
        // request fails.
        StubServer.use(rule.activity, "http://127.0.0.1:" + java.net.ServerSocket(0).use { it.localPort } + "/v1")
        pickSentence()
        click("识别")
        waitFor("AI 服务出错", substring = true)
    }

    @Test
    fun wordSheetsAndTheNotebookKeepEachWordOnceAfterARestart() {
        click("词汇")
        click("culture")
        inSheet("文化").assertExists()
        inSheet("/ˈkʌltʃə/  n.").assertExists()
        inSheet("添加生词本").performClick()
        val add = rule.onAllNodesWithContentDescription("添加生词本")
        add[0].performClick()
        add[1].performClick()
        // The second tap on add[0] checks that a repeated add is ignored.
        add[0].performClick()
        click("生词本")
        listOf("culture", "ability", "borrow").forEach { rule.onAllNodesWithText(it).assertCountEquals(1) }
        click("borrow")
        inSheet("借；借用").assertExists()
        // A sheet opened from the notebook offers no add button.
        inSheet("添加生词本").assertDoesNotExist()
        inSheet("关闭").performClick()

        // A fresh launch must read the notebook back from SharedPreferences.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            click("生词本")
            shows("ability")
            shows("borrow")
        }
    }

    @Test
    fun subjectMenuSwitchesTheExams() {
        val english = "📚 北京中考英语 书面表达"
        click("范文")
        shows(english)
        click("英语")
        // Limited to the popup, since the row label can show the same text.
        rule.onNode(hasText("语文") and hasAnyAncestor(isPopup())).performClick()
        shows("📚 北京中考语文 作文")
        gone(english)
        click("语文")
        rule.onNode(hasText("英语") and hasAnyAncestor(isPopup())).performClick()
        shows(english)
    }

    @Test
    fun essayIsReadAloudAndLeavingStopsIt() {
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        // Gives every player a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        StubServer.use(rule.activity)
        click("范文")
        click("My Favourite Book")
        shows("Charlotte's Web", substring = true)
        click("朗读")
        rule.waitUntil(30_000) { player?.state == ShadowMediaPlayer.State.STARTED }
        val wav = rule.activity.cacheDir.listFiles { f -> f.name.endsWith(".wav") }!!.single()
        // The "RIFF" header shows that the server's WAV bytes were written as they came.
        assertEquals("RIFF", String(wav.readBytes().copyOf(4)))
        shows("停止")
        click("返回")
        shows("My Favourite Book")
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
        // The stop button keeps the file, so its deletion here comes from leaving the view.
        assertFalse(wav.exists())
    }

    @Test
    fun eachSubjectShowsItsOwnOutline() {
        click("考纲")
        shows("实验探究题")
        click("数学")
        shows("解答题")
        gone("实验探究题")
        // The 道法 button is further along and must be scrolled into view first.
        rule.onNodeWithText("道法").performScrollTo().performClick()
        rule.onNodeWithContentDescription("宪法与法治 配图").assertExists()
    }

    @Test
    fun englishOutlineListsTheEnglishEssays() {
        click("考纲")
        click("英语")
        shows("书面表达")
        // Each scroll brings the next entry into view before it is asserted or clicked.
        scrollTo("英语中考真题与范文，点击条目查看全文。")
        scrollTo("My Favourite Book")
        click("My Favourite Book")
        shows("Charlotte's Web", substring = true)
    }
}
