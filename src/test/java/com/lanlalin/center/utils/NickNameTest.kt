/*
 * Checks that NickNameRandom2Util hands random nicknames to a NickNameCallback, either built from
 * locale-specific asset lists (with default lists as the fallback) or fetched from the server
 * through getNickNameRemote. Every answer is appended to the shared names list by the callback.
 * awaitNames drives the main looper until enough names have arrived, because list loading and
 * server calls finish off the test thread. assertComposed checks each name's shape against the
 * asset lines. restore releases the util's callback and resets the default locale after each test,
 * since both are process-wide state that would otherwise carry into the next test.
 */
package com.lanlalin.center.utils

import android.os.Looper
import com.lanlalin.stub.server.GameServerStub
import com.lanlalin.testing.ServerRule
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Random nicknames from the asset name lists, and from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NickNameTest {
    /**
     * Supplies the server that remoteNameOrLocalFallback reaches; that test waits for the server's
     * work with ServerRule.await.
     */
    @get:Rule
    val server = ServerRule()

    /**
     * Used both to read the asset name lists and as the context passed to getNickNameRemote.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Captured when the instance is built, before the test changes it. JUnit builds one instance
     * per test, so restore always puts back the value in force before that test.
     */
    private val locale = Locale.getDefault()
    /**
     * Names are kept in arrival order, and tests index them (names[2]), so the order of requests
     * matters.
     */
    private val names = mutableListOf<String>()
    private val callback = object : NickNameCallback {
        override fun onSuccess(nickName: String) {
            names.add(nickName)
        }
    }

    @After
    fun restore() {
        // Released first, so a request this test left pending cannot later reach this instance's
        // callback.
        NickNameRandom2Util.releaseNicknameCallback()
        Locale.setDefault(locale)
    }

    /**
     * Empty lines are dropped so they are never counted as list entries by assertComposed.
     */
    private fun lines(file: String) = context.assets.open(file).bufferedReader().readLines().filter { it.isNotEmpty() }

    private fun awaitNames(count: Int) {
        // Ten-second deadline for the polling loop below.
        val end = System.currentTimeMillis() + 10_000
        while (names.size < count) {
            // Runs the tasks queued on the main looper, so answers posted there reach the
            // callback.
            shadowOf(Looper.getMainLooper()).idle()
            // Fails once the deadline passes. The 5 ms sleep then gives background loading time to
            // move on.
            assertTrue("no nickname came", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
    }

    /** name is an optional first part, a second part and four digits, the parts from the two lists. */
    private fun assertComposed(name: String, left: String, right: String) {
        // Strips the four trailing digits, so "ShadowFox1234" gives "ShadowFox". The !! fails the
        // test if there is no four-digit tail.
        val body = Regex("(.+)\\d{4}").matchEntire(name)!!.groupValues[1]
        // The appended "" stands for a missing first part, so a body equal to a second part alone
        // also matches.
        val firsts = lines(left) + ""
        // Passes if some first part (or none) followed by some second part equals the body. The
        // full name is the failure message.
        assertTrue(name, lines(right).any { second -> firsts.any { it + second == body } })
    }

    @Test
    fun localNameFromTheLanguagesListsLoadedOnce() {
        // Spanish selects the es_left.txt and es_right.txt lists.
        Locale.setDefault(Locale("es"))
        NickNameRandom2Util.getNickName(callback)
        NickNameRandom2Util.releaseNicknameCallback()
        shadowOf(Looper.getMainLooper()).idle()
        // The request was released before the looper ran, so nothing was delivered.
        assertEquals(listOf<String>(), names) // released before it ran: no answer

        NickNameRandom2Util.getNickName(callback)
        assertEquals(0, names.size) // the lists load first
        awaitNames(1)
        NickNameRandom2Util.getNickName(callback)
        // Both names come from the es lists, since the locale did not change.
        assertEquals(2, names.size) // cached: answered at once
        names.forEach { assertComposed(it, "es_left.txt", "es_right.txt") }

        Locale.setDefault(Locale("fr")) // no lists of its own: the default ones
        NickNameRandom2Util.getNickName(callback)
        awaitNames(3)
        assertComposed(names[2], "rdm_first_name.txt", "rdm_second_name.txt")
    }

    @Test
    fun aRequestMadeWhileTheListsLoadStillGetsAListName() {
        Locale.setDefault(Locale("ru"))
        // Every file-reading thread is busy, so the first request's list loads wait their turn.
        val busy = java.util.concurrent.CountDownLatch(1)
        // Dispatchers.IO allows at least 64 threads, or the core count if that is higher, so this
        // many blocked coroutines fill it.
        val threads = maxOf(64, Runtime.getRuntime().availableProcessors())
        val started = java.util.concurrent.CountDownLatch(threads)
        // Each coroutine signals that it started and then blocks on busy until the test releases
        // it.
        repeat(threads) { GlobalScope.launch(Dispatchers.IO) { started.countDown(); busy.await() } }
        // Waits until every thread is occupied, so the first request's loads cannot start yet.
        started.await()
        NickNameRandom2Util.getNickName(callback)
        shadowOf(Looper.getMainLooper()).idle()
        NickNameRandom2Util.getNickName(callback) // takes over from the first, which never answers
        // Frees the threads, so the loads queued for the second request can finish.
        busy.countDown()
        awaitNames(1)
        assertComposed(names.single(), "ru_left.txt", "ru_right.txt")
    }

    @Test
    fun compositionRules() {
        // A language with no asset lists of its own; its lists are written straight into the cache
        // instead.
        Locale.setDefault(Locale("xx"))
        fun name(left: List<String>, right: List<String>): String {
            // Filling both caches for "xx" makes the request answer at once, which is why
            // names.single() can be read without waiting.
            cache("leftNameMap")["xx"] = left
            cache("rightNameMap")["xx"] = right
            names.clear()
            NickNameRandom2Util.getNickName(callback)
            // Only the four trailing digits are random; dropping them leaves an exact value to
            // compare.
            return names.single().also { assertTrue(it, it.takeLast(4).all(Char::isDigit)) }.dropLast(4)
        }
        assertEquals("ShadowFox", name(listOf("Shadow"), listOf("Fox")))
        assertEquals("Nightingale", name(listOf("Shadow"), listOf("Nightingale"))) // second part of 8+
        assertEquals("Fox", name(listOf("A"), listOf("Fox"))) // one-letter first part
        assertEquals("Wolf", name(listOf("Thunderstorm"), listOf("Wolf"))) // 16 letters together
        // Worked cases: Moonlighter (11) plus Wolf (4) is 15 letters, kept joined and cut to
        // "MoonlighterW". Thunderstorm (12) plus Wolf is 16, so only "Wolf" is used.
        assertEquals("MoonlighterW", name(listOf("Moonlighter"), listOf("Wolf"))) // 15, cut to 12
        assertEquals("nickname", name(listOf(), listOf())) // empty lists
    }

    /**
     * get(null) reads a static field of the util's class. The maps are keyed by language code, as
     * name() uses "xx".
     */
    @Suppress("UNCHECKED_CAST")
    private fun cache(field: String) = NickNameRandom2Util::class.java.getDeclaredField(field)
        .apply { isAccessible = true }.get(null) as MutableMap<String, List<String>>

    @Test
    fun remoteNameOrLocalFallback() {
        Locale.setDefault(Locale.ENGLISH)
        NickNameRandom2Util.getNickNameRemote(context, callback)
        // Waits for the server call to finish before polling for the callback.
        ServerRule.await()
        awaitNames(1)
        // The first free name the server offers.
        assertEquals("BraveFox", names[0])

        // Every free name is taken, so the server answers "": the name is made here.
        listOf("BraveFox", "SilverWolf", "TinyDragon").forEachIndexed { i, n -> GameServerStub.addAccount(20001L + i, n, null, null) }
        NickNameRandom2Util.getNickNameRemote(context, callback)
        ServerRule.await()
        awaitNames(2)
        assertComposed(names[1], "rdm_first_name.txt", "rdm_second_name.txt")

        // With the server stopped the request fails, and the name is still built from the default
        // lists.
        GameServerStub.stop() // no connection
        NickNameRandom2Util.getNickNameRemote(context, callback)
        ServerRule.await()
        awaitNames(3)
        assertComposed(names[2], "rdm_first_name.txt", "rdm_second_name.txt")
    }
}
