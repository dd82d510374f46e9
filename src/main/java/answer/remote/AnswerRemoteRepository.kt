/*
 * Wraps remote API calls in suspend functions that catch any Exception, log it and return null
 * instead. Every call goes through getApi(), which hands out one AnswerApi instance that is
 * created on first use and then reused. The simple getters pass their arguments straight through
 * and return only the response's result. The POST-style methods put string pairs into a map, turn
 * it into JSON with the shared Gson and send it as a UTF-8 JSON body, returning the whole
 * BaseResponse. Callers get null both on failure and when the response carries no result.
 */
package answer.remote

import app.net.GsonProvider
import com.gallatix.keeplive.ad.log
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.model.BulletScreenBean
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.SwitchBean
import com.belranex.answer.model.TenRedBean
import com.belranex.answer.model.UnFinishedBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.model.WxLoginBean
import com.belranex.answer.net.BaseResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class AnswerRemoteRepository {

    /**
     * Built on the first getApi() call. Kotlin's default lazy mode is synchronized, so coroutines
     * calling it at the same time still share one instance.
     */
    private val apiService : AnswerApi by lazy { createAnswerApi() }

    /**
     * Returns the unwrapped result, so a response whose result is null looks the same to callers
     * as a failed call.
     */
    suspend fun getUserInfo(userId: String) : UserBean? {
        try {
            return getApi().getUserInfo(userId).result
        } catch (e: Exception) {
            log("getUserInfo: ", TAG)
        }
        return null
    }

    suspend fun openLuckDraw(userId: String) : LuckDrawBean? {
        try {
            return getApi().openLuckDraw(userId).result
        } catch (e: Exception) {
            log("openLuckDraw: ", TAG)
        }
        return null
    }

    suspend fun getTenRedEnvelope(userId: String) : TenRedBean? {
        try {
            return getApi().getTenRedEnvelope(userId).result
        } catch (e: Exception) {
            log("getTenRedEnvelope: ", TAG)
        }
        return null
    }

    suspend fun getUnFinishedUserTasks() : UnFinishedBean? {
        try {
            // The safe call also turns a null response into null rather than throwing.
            return getApi().getUnFinishedUserTasks()?.result
        } catch (e: Exception) {
            log("getUnFinishedUserTasks: ", TAG)
        }
        return null
    }

    suspend fun getSwitch(type: String) : SwitchBean? {
        try {
            return getApi().getSwitch(type)?.result
        } catch (e: Exception) {
            log("getSwitch: ", TAG)
        }
        return null
    }

    suspend fun getBulletScreens() : List<BulletScreenBean>? {
        try {
            return getApi().getBulletScreens().result
        } catch (e: Exception) {
            log("getBulletScreens: ", TAG)
        }
        return null
    }

    /**
     * Unlike the getters above, this returns the whole BaseResponse rather than only its result.
     */
    suspend fun getQuestion(userId: String): BaseResponse<QuestionBean>? {
        try {
            val map = HashMap<String, String>()
            map["userId"] = userId
            // For example, userId "42" is serialized to the body {"userId":"42"}.
            val bodyStr = GsonProvider.companion.getGson().toJson(map)
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            return getApi().getQuestion(body)
        } catch (e: Exception) {
            log("getQuestion error!: ${e.message}", TAG)
        }
        return null
    }

    suspend fun checkSelection(
        userId: String,
        selection: String,
        questionId: String
    ): BaseResponse<SelectionBean>? {
        try {

            // Key order in the JSON follows HashMap iteration, not insertion, which does not
            // matter for a JSON object.
            val map = HashMap<String, String>()
            map["userId"] = userId
            map["selection"] = selection
            map["questionId"] = questionId
            val bodyStr = GsonProvider.companion.getGson().toJson(map)
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            return getApi().checkSelection(body)
        } catch (e: Exception) {
            log("checkSelection error!: ${e.message}", TAG)
        }
        return null
    }

    suspend fun seeAdRedOrTask(no : String, type: String): BaseResponse<String>? {
        try {

            val map = HashMap<String, String>()
            map["no"] = no
            map["type"] = type
            // The whole map is logged before sending, including both no and type.
            log("seeAdRedOrTask: $map", TAG)
            val bodyStr = GsonProvider.companion.getGson().toJson(map)
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            return getApi().seeAdRedOrTask(body)
        } catch (e: Exception) {
            log("getQuestion error!: ${e.message}", TAG)
        }
        return null
    }

    suspend fun completedTask(taskNo: String): BaseResponse<String>? {
        try {
            val map = HashMap<String, String>()
            map["taskNo"] = taskNo
            val bodyStr = GsonProvider.companion.getGson().toJson(map)
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            return getApi().completeTask(body)
        } catch (e: Exception) {
            log("completedTask error!: ${e.message}", TAG)
        }
        return null
    }

    suspend fun statistic(correct : String, type: String, userId: String) : BaseResponse<String>? {
        try {

            val map = HashMap<String, String>()
            map["correct"] = correct
            map["type"] = type
            map["userId"] = userId
            // The deviceId is read from SplashFragment's companion field at call time, so it
            // carries whatever value that field holds at that moment.
            map["deviceId"] = SplashFragment.deviceId
            log("statistic: $map", TAG)
            val bodyStr = GsonProvider.companion.getGson().toJson(map)
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            return getApi().statistic(body)
        } catch (e: Exception) {
            log("getQuestion error!: ${e.message}", TAG)
        }
        return null
    }

    /**
     * Sends type as a plain argument with no JSON body.
     */
    suspend fun seeAd(type: String): BaseResponse<String>? {
        try {
            return getApi().seeAd(type)
        } catch (e: Exception) {
            log("seeAd: ", TAG)
        }
        return null
    }

    suspend fun wxLogin(code: String, deviceId : String, position: String, phoneNo: String): BaseResponse<WxLoginBean>? {
        try {

            // All four values, including code, go into the JSON body, and only code is masked in
            // the log line below.
            val map = HashMap<String, String>()
            map["code"] = code
            map["deviceId"] = deviceId
            map["position"] = position
            map["phoneNo"] = phoneNo
            // the login code is a credential and is not written to the log
            log("wxLogin code: ***, deviceId: $deviceId, position: $position, phoneNo $phoneNo", TAG)
            val bodyStr = GsonProvider.companion.getGson().toJson(map)
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            return getApi().wxLogin(body)
        } catch (e: Exception) {
            log("wxLogin error!: ${e.message}", TAG)
        }
        return null
    }

    /**
     * Takes any number of paths. Each one becomes its own "file" part with the same file name
     * IMG.jpg, so two paths produce two parts both named file. File(path) does not check that the
     * file exists. The file is read only when the body is written, so a missing file fails during
     * the request and ends in the catch below.
     */
    suspend fun uploadSingleFile(paths: List<String>): BaseResponse<String>? {
        try {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            for (path in paths) {
                val file = File(path)
                builder.addFormDataPart(
                    "file", // 后台需要的字段名
                    "IMG.jpg", // 上传到服务器上时候的文件名
                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
            }
            // MultipartBody.Builder.build() throws if no part was added, so an empty paths list
            // lands in the catch and returns null without any request.
            val parts = builder.build().parts
            return getApi().uploadSingleFile(parts)
        } catch (e: Exception) {
            log("getMineInfo error!: ${e.message}", TAG)
        }
        return null
    }

    suspend fun deleteSelf() : BaseResponse<String>? {
        try {
            // The empty map serializes to {}, so the request still carries an empty JSON object as
            // its body.
            val map = HashMap<String, String>()
            val bodyStr = GsonProvider.companion.getGson().toJson(map)
            val body = bodyStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            return getApi().deleteSelf(body)
        } catch (e: Exception) {
            log("deleteSelf error!: ${e.message}", TAG)
        }
        return null

    }

    /**
     * Returns the same lazily built instance, and calls made through it directly skip the
     * catch-and-log handling above.
     */
    fun getApi(): AnswerApi = apiService

    companion object {
        /**
         * Passed as the tag on every log call in this class.
         */
        private const val TAG = "AnswerRemoteRepository::"
    }
}
