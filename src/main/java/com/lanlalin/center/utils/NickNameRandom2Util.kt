/*
 * Builds random nicknames from per-language lists of first and second name parts, read line by
 * line from app assets; languages with no file mapping use the default pair of lists.
 * getNickName(callback) answers at once when both lists for the current language are cached.
 * Otherwise it cancels any pending request, starts one load per list, waits for both and then
 * composes a name. The load jobs are shared through the job maps, so concurrent requests reuse
 * them. getNickNameRemote asks the server first and falls back to this local path, and
 * releaseNicknameCallback drops the pending request and the load jobs.
 */
package com.lanlalin.center.utils

import android.content.Context
import android.text.TextUtils
import com.lanlalin.center.web.LoginTempApi
import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.utils.CommonHelper
import com.lanlalin.common.utils.SandboxLogUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object NickNameRandom2Util {

    private val scope = MainScope()

    private const val defaultLeftFile = "rdm_first_name.txt"
    private const val defaultRightFile = "rdm_second_name.txt"

    /**
     * Keys are the values returned by CommonHelper.getUserLanguage; the pairs "id"/"in" and
     * "vn"/"vi" map to the same file.
     */
    private val leftNameMapFile = hashMapOf(
        "es" to "es_left.txt",
        "id" to "id_left.txt",
        "in" to "id_left.txt",
        "pt" to "pt-br_left.txt",
        "ru" to "ru_left.txt",
        "th" to "th_left.txt",
        "vn" to "vn_left.txt",
        "vi" to "vn_left.txt"
    )

    private val rightNameMapFile = hashMapOf(
        "es" to "es_right.txt",
        "id" to "id_right.txt",
        "in" to "id_right.txt",
        "pt" to "pt-br_right.txt",
        "ru" to "ru_right.txt",
        "th" to "th_right.txt",
        "vn" to "vn_right.txt",
        "vi" to "vn_right.txt"
    )

    /**
     * A language appears here once its load has stored a list; an unreadable asset still stores an
     * empty list, which getNickName handles with fixed parts.
     */
    private val leftNameMap = ConcurrentHashMap<String, List<String>>()
    private val rightNameMap = ConcurrentHashMap<String, List<String>>()

    private var lastJob: Job? = null
    /**
     * An entry stays after its job completes, so joining it returns at once and the file is not
     * read again until releaseNicknameCallback clears the maps.
     */
    private val leftNameJobMap = ConcurrentHashMap<String, Job>()
    private val rightNameJobMap = ConcurrentHashMap<String, Job>()

    /**
     * Each draw from this range gives one digit of the four-digit suffix.
     */
    private val additionNumber = (0..9)

    /**
     * Calls back on the caller's thread when the lists are cached, otherwise from the launched
     * coroutine; each new request cancels the previous pending one, so only the latest is meant to
     * answer.
     */
    @JvmStatic
    fun getNickName(callback: NickNameCallback) {
        val nickName = getNickName()
        if (nickName != null) {
            callback.onSuccess(nickName)
        } else {
            var useTime = System.currentTimeMillis()
            lastJob?.cancel()
            lastJob = scope.launch {
                // Uses the same "en" fallback as the parameterless getNickName, so both read and
                // write the caches under the same key.
                val language: String = CommonHelper.getUserLanguage() ?: "en"

                // Load each name list at most once per language. The loads run in scope, not as
                // children of this request, so a newer request that cancels this one still finds
                // them going and joins them.
                val leftJob = leftNameJobMap[language] ?: scope.launch(Dispatchers.IO) {
                    leftNameMap[language] = readRandomNameFile(leftNameMapFile[language] ?: defaultLeftFile)
                }.apply { leftNameJobMap[language] = this }

                val rightJob = rightNameJobMap[language] ?: scope.launch(Dispatchers.IO) {
                    rightNameMap[language] = readRandomNameFile(rightNameMapFile[language] ?: defaultRightFile)
                }.apply { rightNameJobMap[language] = this }

                // Either job may have been started by an earlier request; joining both guarantees
                // neither list is still loading when the name is composed.
                leftJob.join()
                rightJob.join()

                // The fixed name is used only if a list is still missing after the joins.
                val nickname = getNickName() ?: "nick_name"
                // useTime is turned from a start timestamp into elapsed milliseconds here.
                useTime = System.currentTimeMillis() - useTime
                SandboxLogUtils.tag("NickName").e("nickname = $nickname ,use time : $useTime")
                callback.onSuccess(nickname)
            }
        }
    }

    /**
     * The callback receives either the non-empty server name or a locally built one; an empty or
     * null reply and both error paths all go to the local generator.
     */
    @JvmStatic
    fun getNickNameRemote(context: Context, callback: NickNameCallback) {
        LoginTempApi.getRandomNickName(context, object : OnResponseListener<String?> {
            override fun onSuccess(t: String?) {
                if (TextUtils.isEmpty(t)) {
                    getNickName(callback)
                } else if (t != null) {
                    callback.onSuccess(t)
                }
            }

            override fun onError(code: Int, message: String?) {
                getNickName(callback)
            }

            override fun onServerError(code: Int) {
                getNickName(callback)
            }
        })
    }

    /**
     * Returns null when either list for the current language is not cached yet. The second part is
     * always used, and the first is prepended only if the second is shorter than 8, the first is
     * longer than 1 and together they fit in 15 characters. For example, "Shadow" + "Fox" gives
     * "ShadowFox", which becomes "ShadowFox4821" with its digits.
     */
    private fun getNickName(): String? {
        val language: String = CommonHelper.getUserLanguage() ?: "en"
        val first: List<String> = leftNameMap[language] ?: return null
        val second: List<String> = rightNameMap[language] ?: return null
        val currentNickName = StringBuilder()
        // An empty list, for instance from a failed asset read, is replaced by a fixed part rather
        // than failing random().
        val secondPart = if (second.isEmpty()) "name" else second.random()
        if (secondPart.length < 8) {
            val firstPart = if (first.isEmpty()) "nick" else first.random()
            //如果两个名称能拼接起来
            if (firstPart.length > 1 && firstPart.length + secondPart.length <= 15) {
                currentNickName.append(firstPart)
            }
        }
        currentNickName.append(secondPart)
        if (currentNickName.length >= 13) {
            // Keeps only the first 12 characters: "Moonlighter" + "Wolf" = "MoonlighterWolf" (15)
            // is cut to "MoonlighterW", so with the four digits a name never exceeds 16
            // characters.
            currentNickName.replace(12, currentNickName.length, "")
        }
        for (i in 0..3) {
            currentNickName.append(additionNumber.random())
        }
        return currentNickName.toString()
    }

    /**
     * Reads the asset with the platform default charset and skips empty lines. Any exception is
     * printed and whatever lines were read so far are returned, so a missing file yields an empty
     * list.
     */
    fun readRandomNameFile(fileName: String): List<String> {
        val result: MutableList<String> = ArrayList()
        try {
            val stream =
                BaseApplication.getApp().assets.open(fileName)
            val inputStreamReader =
                InputStreamReader(stream)
            val bufferedReader = BufferedReader(inputStreamReader)
            while (true) {
                val line = bufferedReader.readLine()
                if (line != null) {
                    if (line.isNotEmpty()) result.add(line)
                } else {
                    break
                }
            }
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * The cached name lists are kept, so languages already loaded still answer synchronously;
     * other languages start a fresh file read. Loads already under way finish and fill the caches.
     */
    @JvmStatic
    fun releaseNicknameCallback() {
        lastJob?.cancel()
        lastJob = null
        leftNameJobMap.clear()
        rightNameJobMap.clear()
    }
}
