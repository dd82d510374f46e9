/*
 * Holds the state of a quiz screen and brokers its calls to AnswerRemoteRepository, keeping the
 * token, user id, money and bullet-screen switch in the default MMKV store so they survive
 * restarts. Most public methods launch a coroutine on Dispatchers.IO, make one or more repository
 * calls, then launch again on Dispatchers.Main to set LiveData or run the caller's callbacks.
 * Results reach callers through these callbacks and through the LiveData returned by the getters.
 * Because everything runs in viewModelScope, pending work and callbacks are cancelled once the
 * ViewModel is cleared. Login checks read the cached user and AdConfig flags that getSwitch fills
 * in.
 */
package answer.remote

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.mmkv.MMKV
import com.gallatix.keeplive.ad.log
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.model.BulletScreenBean
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.model.UserTask
import com.belranex.answer.model.WxLoginBean
import com.belranex.answer.net.BaseResponse
import app.base.AdConfig
import app.dialog.factory.AlertDialogFactory
import app.dialog.factory.ChannelHelper
import event.LogoutEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Each instance reads its persisted values once during construction, so a second instance created
 * later sees whatever earlier ones have written to MMKV by then.
 */
class AnswerViewModel : ViewModel() {
    companion object {
        /**
         * An extension inside the companion, so it can reach the private lazy field; the
         * repository is built on the first call and reused after that.
         */
        fun AnswerViewModel.getApi(): AnswerRemoteRepository {
            return apiLazy.value
        }

        /**
         * Returns the store opened in the field initializer below, so it is only usable after that
         * initializer has run, as the loaders called from the LiveData initializers need.
         */
        private fun AnswerViewModel.getKv(): MMKV {
            return kv
        }
    }

    //------------------------------------------------------------------------------------------
    // region ----- initial -----
    //------------------------------------------------------------------------------------------

    // 必须先于下面的 LiveData 初始化，它们的初始值从这里读取
    private val kv: MMKV = MMKV.defaultMMKV()
    /**
     * Deferred so that constructing the ViewModel does not build the repository until a network
     * method first runs.
     */
    private val apiLazy = lazy {
        AnswerRemoteRepository()
    }

    //------------------------------------------------------------------------------------------
    // endregion ----- initial -----
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // region ----- liveDatas -----
    //------------------------------------------------------------------------------------------

    private var question = MutableLiveData<QuestionBean>()
    private val count = MutableLiveData(10)
    /**
     * Starts from the stored switch, defaulting to true when the key was never written, so the
     * first run shows bullet screens.
     */
    private val danMuOpen = MutableLiveData(loadDanMuOpen())
    private val user = MutableLiveData<UserBean>()
    /**
     * Starts as the empty string when no id was saved, and the network methods send that empty
     * string as they find it.
     */
    private val userId = MutableLiveData(loadUserId())
    private val token = MutableLiveData(loadToken())
    private val waitTimes = MutableLiveData<ArrayList<Long>>()
    /**
     * Updated only by getUnFinishedUserTasks, with postValue, so it can change at a different
     * moment than userTasks, which is set on Main.
     */
    private var completedTaskCount = MutableLiveData(0)
    private var userTasks = MutableLiveData<ArrayList<UserTask>>()

    fun getQuestion(): MutableLiveData<QuestionBean> {
        return question
    }

    fun getDanMuOpen(): MutableLiveData<Boolean> {
        return danMuOpen
    }

    fun getCompletedTaskCount(): MutableLiveData<Int> {
        return completedTaskCount
    }

    fun getUserTasks(): MutableLiveData<ArrayList<UserTask>> {
        return userTasks
    }

    fun getWaitTimes(): MutableLiveData<ArrayList<Long>> {
        return waitTimes
    }

    fun getUser(): MutableLiveData<UserBean> {
        return user
    }

    fun getUserIdLiveData(): MutableLiveData<String> {
        return userId
    }

    //------------------------------------------------------------------------------------------
    // endregion ----- liveDatas -----
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // region ----- tool -----
    //------------------------------------------------------------------------------------------

    /**
     * 检查答案
     * @param selection 选择的答题内容
     * @param id 问题的编号
     * @param [onSuccess] 成功回调
     * @param [onError] 失败回调
     */
    fun checkAnswer(
        selection: String,
        id: String,
        onSuccess: (SelectionBean) -> Unit,
        onError: () -> Unit
    ) {
        // The answer check, the user refresh and the task refresh all run whatever the answer
        // turns out to be, and the callback waits for the first two calls but not for the task
        // refresh, which runs in its own coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                getApi().checkSelection(userId.value ?: "", selection, id)?.result
            val userInfo = getApi().getUserInfo(userId.value ?: "")
            if (userInfo != null) {
                user.postValue(userInfo)
                // Caches the balance under "current_money"; getUserInfo, completedTask and logout
                // write the same key.
                getKv().encode("current_money", userInfo.currentMoney)
            }
            getUnFinishedUserTasks()
            viewModelScope.launch(Dispatchers.Main) {
                // A null response or a null result are handled alike and both lead to onError.
                if (result == null) {
                    onError()
                } else {
                    onSuccess(result)
                }
            }
        }
    }

    /**
     * 保存Token
     * @param token 令牌
     */
    fun saveToken(token: String) {
        getKv().encode("token", token)
        // Uses setValue, so this must be called on the main thread; wxLogin calls it from a Main
        // coroutine.
        this.token.value = token
    }

    /**
     * 加载Token
     * @return Token
     */
    private fun loadToken(): String {
        return getKv().decodeString("token", "")
    }

    /**
     * 获取未完成的用户任务
     */
    fun getUnFinishedUserTasks() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = getApi().getUnFinishedUserTasks()
            // A null response or an empty list both reset the count to 0 and publish an empty list
            // rather than leaving old tasks shown.
            if (result == null || result.userTaskList.isNullOrEmpty()) {
                completedTaskCount.postValue(0)
                viewModelScope.launch(Dispatchers.Main) {
                    userTasks.value = ArrayList()
                }
                return@launch
            }
            var count = 0
            for (userTask in result.userTaskList) {
                // A task counts as done once its correct answers reach its target; for instance (5
                // of 5), (3 of 10) and (12 of 10) give a count of 2.
                if (userTask.totalCorrect >= userTask.taskCount) {
                    count++
                }
            }
            completedTaskCount.postValue(count)
            viewModelScope.launch(Dispatchers.Main) {
                userTasks.value = result.userTaskList
            }
        }
    }

    /**
     * 保存用户ID
     * @param userId 标识
     */
    fun saveUserId(userId: String) {
        getKv().encode("user_id", userId)
        // Like saveToken, this writes LiveData directly and needs the main thread; the later
        // network calls read the new id from it.
        this.userId.value = userId
    }

    /**
     * 加载用户ID
     * @return 标识
     */
    private fun loadUserId(): String {
        return getKv().decodeString("user_id", "")
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("AnswerViewModel::", "getUserInfo: 获取用户信息： ${userId.value}")
            val result = getApi().getUserInfo(userId.value ?: "")
            // On a null result the user LiveData and the cached balance keep their previous
            // values.
            if (result == null) {
                viewModelScope.launch(Dispatchers.Main) {
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                }
                user.postValue(result)
                getKv().encode("current_money", result.currentMoney)
            }
        }
    }

    /**
     * 检查是否已经登录微信
     * @return true：已经登录微信；false：没有登录微信
     */
    fun isWxLoggedIn(): Boolean {
        // Only the exact string "1" means logged in; a missing user or status counts as not logged
        // in.
        return (user.value?.wxLoginStatus ?: "") == "1"
    }

    /**
     * 是游客
     * @return true：是游客；false：已经登录
     */
    fun isGuest(): Boolean {
        // Note the inverted test: the user is a guest unless guestStatus is exactly "1", so before
        // any user is loaded isGuest returns true.
        return (user.value?.guestStatus ?: "") != "1"
    }

    /**
     * 是否有token
     * @return true：存在；false：不存在
     */
    fun hasToken(): Boolean {
        return !token.value.isNullOrEmpty()
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Reloads token and id from storage instead of clearing them, so they take whatever is
        // persisted under those keys at that moment.
        refreshIdentity()
        user.value = UserBean.zero
        getKv().encode("current_money", 0.0)
        // Posted after the local state has been reset, so subscribers already see the zero user
        // and balance.
        EventBus.getDefault().post(LogoutEvent())
    }

    /**
     * 检查登录，需要时打开登录
     * @param [context] 上下文
     * @return true：无需登录；false：已打开登录
     */
    fun checkLogin(context: Context): Boolean {
        // Cases traced: no WeChat login plus forced login plus guest opens the dialog and returns
        // false; no WeChat login without both flags returns true; WeChat login as a guest opens
        // the dialog and returns false; WeChat login as a non-guest returns true.
        if (!isWxLoggedIn()) {
            // isForceLogin is set by getSwitch, so the forced path depends on that call having
            // finished.
            if (AdConfig.isForceLogin && isGuest()) {
                Log.d(
                    "AnswerViewModel::",
                    "checkLogin: 没有登录过微信，但是目前是游客，并且强制登录，需要强制登录"
                )
                AlertDialogFactory.createLoginDialog(context)
                return false
            }
        } else {
            if (isGuest()) {
                Log.d("AnswerViewModel::", "checkLogin: 已经登录过微信，但是目前是游客，需要强制登录")
                AlertDialogFactory.createLoginDialog(context)
                return false
            }
        }
        return true
    }

    /**
     * 如果当前是游客，就登录
     * @return true：是游客；false：不是游客
     */
    fun startLoginIfGuest(context: Context): Boolean {
        // The return value is the reverse of checkLogin: true here means the dialog was opened.
        if (isGuest()) {
            AlertDialogFactory.createLoginDialog(context)
            return true
        } else {
            return false
        }
    }

    /**
     * Also called by logout; it needs the main thread since both writes use setValue.
     */
    fun refreshIdentity() {
        token.value = loadToken()
        userId.value = loadUserId()
    }

    fun completedTask(
        taskNo: String,
        onSuccess: () -> Unit, onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The user refresh runs even when the task call fails, so the balance is refreshed
            // either way.
            val result = getApi().completedTask(taskNo)
            val userInfo = getApi().getUserInfo(userId.value ?: "")
            if (userInfo != null) {
                user.postValue(userInfo)
                getKv().encode("current_money", userInfo.currentMoney)
            }
            viewModelScope.launch(Dispatchers.Main) {
                // Only code 100 counts as success; a null response or any other code goes to
                // onError.
                if (result != null && result.code == 100) {
                    onSuccess()
                } else {
                    onError()
                }
            }
        }
    }

    fun getSwitch(
        callback: (Boolean) -> Unit
    ) {
        // Maps the install channel to the code the switch endpoint expects; any channel not
        // listed, including a null one, becomes "5".
        val channel = when (ChannelHelper.getChannel()) {
            "huawei" -> "1"
            "xiaomi" -> "2"
            "vivo" -> "3"
            "oppo" -> "4"
            else -> "5"
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = getApi().getSwitch(channel)
            // On failure the AdConfig values are left as they were and the callback gets false.
            if (result == null) {
                viewModelScope.launch(Dispatchers.Main) {
                    callback(false)
                }
                return@launch
            }
            viewModelScope.launch(Dispatchers.Main) {
                Log.d("AnswerViewModel::", "getSwitch: $result")
                // Missing fields fall back to 180 seconds and 0 days, and each flag is true only
                // for the exact string "1".
                AdConfig.intervalSeconds = result.countDownSecond ?: 180
                AdConfig.isForceLogin = (result.forceLogin ?: "") == "1"
                AdConfig.isPickMoney = (result.pickMoney ?: "") == "1"
                AdConfig.isRedForceSeeAd = (result.redForceSeeAd ?: "") == "1"
                AdConfig.isAnswerCountDown = (result.answerCountDown ?: "") == "1"
                AdConfig.limitPayDays = result.limitPayDays ?: 0
                Log.d(
                    "AnswerViewModel::",
                    "INTERSTITIAL_TIME: ${AdConfig.intervalSeconds}, " +
                            "FORCE_LOGIN: ${AdConfig.isForceLogin}, " +
                            "PICK_MONEY: ${AdConfig.isPickMoney}, " +
                            "RED_FORCE_SEE_AD: ${AdConfig.isRedForceSeeAd}, " +
                            "ANSWER_COUNT_DOWN: ${AdConfig.isAnswerCountDown}, " +
                            "LIMIT_PAY_DAYS: ${AdConfig.limitPayDays}"
                )
                // AdConfig is written before the callback runs, so the callback already sees the
                // new settings; it receives true only when value is exactly "0".
                callback.invoke(result.value == "0")
            }
        }
    }

    /**
     * 获取十红包
     */
    fun getTenRedEnvelope() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = getApi().getTenRedEnvelope(userId.value ?: "")
            if (result == null) {
                viewModelScope.launch(Dispatchers.Main) {
                }
                return@launch
            }
            viewModelScope.launch(Dispatchers.Main) {
                // Always builds a list of exactly ten wait times in order one to ten, so observers
                // can index it by position.
                val times = arrayListOf<Long>()
                times.add(result.oneWaitTime)
                times.add(result.twoWaitTime)
                times.add(result.threeWaitTime)
                times.add(result.fourWaitTime)
                times.add(result.fiveWaitTime)
                times.add(result.sixWaitTime)
                times.add(result.sevenWaitTime)
                times.add(result.eightWaitTime)
                times.add(result.nineWaitTime)
                times.add(result.tenWaitTime)
                Log.d("AnswerViewModel::", "getTenRedEnvelope: size: ${times.size}")
                waitTimes.value = times
            }
        }
    }

    /**
     * 删除自己
     */
    fun deleteSelf(
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = getApi().deleteSelf()
            Log.d("AnswerViewModel::", "deleteSelf: $result")
            viewModelScope.launch(Dispatchers.Main) {
                // Same success rule as completedTask: only a non-null response with code 100 runs
                // onSuccess.
                if (result != null && result.code == 100) {
                    onSuccess()
                } else {
                    onError()
                }
            }
        }
    }

    /**
     * 获取问题
     * @param dontNext  不下一题
     * @param onSuccess 成功
     * @param onError   失败
     */
    fun fetchQuestion(
        dontNext: Boolean,
        onSuccess: (QuestionBean, Boolean) -> Unit,
        onError: (Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The user id is read inside the IO coroutine, so a saveUserId made just before this
            // call is already seen.
            val result = getApi().getQuestion(userId.value ?: "")?.result
            viewModelScope.launch(Dispatchers.Main) {
                if (result == null) {
                    onError(dontNext)
                } else {
                    // The LiveData is set before onSuccess runs so observers and the callback see
                    // the same question; dontNext is passed through unchanged to whichever
                    // callback runs.
                    question.value = result
                    onSuccess(result, dontNext)
                }
            }
        }
    }

    /**
     * 微信登录
     * @param [code] 微信代码
     */
    fun wxLogin(
        code: String,
        onError: () -> Unit,
        onSuccess: (WxLoginBean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // These SplashFragment values are read at the moment the coroutine runs, not when
            // wxLogin is called.
            val deviceId = SplashFragment.deviceId
            val cityInfo = SplashFragment.cityInfo
            val phoneNumber = SplashFragment.phoneNumber
            val response = getApi().wxLogin(code, deviceId, cityInfo, phoneNumber)
            val result = response?.result
            viewModelScope.launch(Dispatchers.Main) {
                if (result == null) {
                    onError()
                } else {
                    // Saving runs on Main because both saves use setValue; a null token is stored
                    // as "", which makes hasToken return false.
                    saveToken(result.token ?: "")
                    saveUserId(result.userId ?: "")
                    onSuccess(result)
                }
            }
        }
    }

    /**
     * 看红包或者任务广告
     */
    fun seeAdRedOrTask(
        type: String, no: String, onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The repository gets no before type, the reverse of this method's own parameter
            // order.
            val result = getApi().seeAdRedOrTask(no, type)
            // A null response makes the safe call yield null, which is not 100, so it is treated
            // as failure.
            if (result?.code == 100) {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess()
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * 看广告
     * @param [type] 类型
     * @param [onSuccess] 成功
     * @param [onError] 失败
     */
    fun seeAd(type: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = getApi().seeAd(type)
            // Same rule as seeAdRedOrTask: only code 100 runs onSuccess.
            if (result?.code == 100) {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess()
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * 打开抽奖
     * @param [onSuccess] 成功
     * @param [onError] 失败
     */
    fun openLuckDraw(
        onSuccess: (LuckDrawBean) -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val id = userId.value ?: ""
            val result = getApi().openLuckDraw(id)
            // Any non-null LuckDrawBean is passed on as a success; its content is not checked
            // here.
            if (result == null) {
                viewModelScope.launch(Dispatchers.Main) {
                    onError()
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess(result)
                }
            }
        }
    }

    /**
     * 统计
     * @param [correct] 正确
     * @param [type] 类型
     */
    fun statistic(
        type: String,
        correct: String
    ) {
        Log.d("AnswerViewModel::", "statistic: correct: $correct, type: $type")
        // Reads the id from MMKV rather than the LiveData; both hold the same value after
        // saveUserId, which writes to both.
        val id = loadUserId()
        viewModelScope.launch(Dispatchers.IO) {
            // Fire-and-forget: the result is only logged and the caller gets no callback; the
            // repository takes correct before type.
            val result = getApi().statistic(correct, type, id)
            Log.d("AnswerViewModel::", "completedTask: $result")
        }
    }

    fun getBulletScreens(onSuccess: (List<BulletScreenBean>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = getApi().getBulletScreens()
            // A null or empty list runs no callback at all, so callers cannot tell a failure from
            // an empty list.
            if (result == null || result.isEmpty()) {
                viewModelScope.launch(Dispatchers.Main) {
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess(result)
                }
            }
        }
    }

    /**
     * 设置弹幕开关
     * @param open 弹幕是否打开
     */
    fun setDanMuOpen(open: Boolean) {
        // Persisted under the key loadDanMuOpen reads, so a new ViewModel starts with the last
        // choice.
        danMuOpen.value = open
        getKv().encode("dan_mu_open", open)
    }

    fun uploadSingleFile(
        path: List<String>,
        success: ((BaseResponse<String>?) -> Unit)?,
        error: ((String?) -> Unit)?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = getApi().uploadSingleFile(path)
            log("uploadSingleFile: ${response?.result}", "AnswerViewModel::")
            // Both callbacks are optional; success gets the whole response, and error gets its
            // message, or null when there was no response.
            if (response?.code == 100) {
                viewModelScope.launch(Dispatchers.Main) {
                    success?.invoke(response)
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    error?.invoke(response?.msg)
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------
    // endregion ----- tool -----
    //------------------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------
    // region ----- private load -----
    //------------------------------------------------------------------------------------------

    private fun loadDanMuOpen(): Boolean {
        // Runs during field initialization, which is why the store has to be ready first; true is
        // the default when the key is missing.
        return getKv().decodeBool("dan_mu_open", true)
    }

    //------------------------------------------------------------------------------------------
    // endregion ----- private load -----
    //------------------------------------------------------------------------------------------

}
