/*
 * Performs the main screen's network work and reports each answer to the presenter through
 * mInteractorOutput; none of the onFailure overrides here does anything. Tokens, profile, red
 * points and the H5 version are written to PreferenceHelper along the way. getH5CacheVersion
 * chains into downloadH5Cache, which fetches a zip on an io thread and unpacks it with unzip. The
 * new version is stored only after that, and loadUrl then runs on the main thread.
 */
package com.ixvitro.health.ui.main

import cn.jpush.android.api.JPushInterface
import com.ixvitro.health.api.http.DownloadApi
import com.ixvitro.health.api.http.PubApiImpl
import com.ixvitro.health.api.http.UserApiImpl
import com.ixvitro.health.common.ApplicationEx
import com.ixvitro.health.common.Config
import com.ixvitro.health.common.Constants
import com.ixvitro.health.entity.request.PushRequest
import com.ixvitro.health.entity.request.RedPointRequest
import com.ixvitro.health.entity.response.BaseResponse
import com.ixvitro.health.entity.response.H5CacheEntity
import com.ixvitro.health.entity.response.ListResponse
import com.ixvitro.health.entity.response.LoginEntity
import com.ixvitro.health.entity.response.RedPointsEntity
import com.ixvitro.health.entity.response.UserEntity
import com.ixvitro.health.network.HttpClientManager
import com.ixvitro.health.network2.HttpCallback
import com.ixvitro.health.prefs.PreferenceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

class MainInteractor : MainContract.Interactor() {

    override fun onCreate() {}

    override fun onDestroy() {}

    /**
     * Reports this device's push registration id, so the server can reach it; logout reports an
     * empty one.
     */
    override fun getHomeData() {
        // The id is stored locally before the upload, so it is kept even if the upload fails.
        val registrationId = JPushInterface.getRegistrationID(ApplicationEx.getInstance())
        PreferenceHelper.getInstance().putString(Constants.Preferences.REGISTRATION_ID, registrationId)
        val request = PushRequest()
        request.pushToken = registrationId
        PubApiImpl.getInstance().uploadPushToken(request, object : HttpCallback<BaseResponse>() {
            override fun onResponse(response: BaseResponse?) {
                // Reached only when the upload answers. getHomeDataSuccess is the signal; the
                // response itself is not passed on.
                mInteractorOutput?.getHomeDataSuccess()
            }

            override fun onFailure(e: Throwable?, reason: String?) {}
        })
    }

    override fun silenceLogin() {
        UserApiImpl.getInstance().silenceLogin(object : HttpCallback<BaseResponse>() {
            override fun onResponse(response: BaseResponse?) {
                // A null answer leaves both the in-memory tokens and the stored tokens as they
                // were.
                response ?: return
                // Memory and preferences get the same pair, so the copy in memory and the stored
                // copy stay alike.
                ApplicationEx.getInstance().auth = response.auth
                ApplicationEx.getInstance().auth2 = response.auth2
                PreferenceHelper.getInstance().putString(Constants.Preferences.AUTH, response.auth)
                PreferenceHelper.getInstance().putString(Constants.Preferences.AUTH2, response.auth2)
            }

            override fun onFailure(e: Throwable?, reason: String?) {}
        })
    }

    override fun getUserInfo() {
        UserApiImpl.getInstance().getUserInfo(object : HttpCallback<UserEntity>() {
            override fun onResponse(response: UserEntity?) {
                // As after sign-up, a null profile is not cached.
                var loginEntity: LoginEntity? = null
                if (response != null) {
                    loginEntity = LoginEntity()
                    loginEntity.userInfo = response.basicInfo
                    // Set before caching, so the stored LoginEntity already carries the goal
                    // weight.
                    loginEntity.userInfo.setGoalWeight()
                    PreferenceHelper.getInstance().putObject(Constants.Preferences.USER, loginEntity)
                }
                // Called with null too, so the view must handle a missing profile.
                mInteractorOutput?.getUserInfoSuccess(loginEntity)
            }

            override fun onFailure(e: Throwable?, reason: String?) {}
        })
    }

    override fun getRedPoints() {
        UserApiImpl.getInstance().getRedPoints(object : HttpCallback<ListResponse<RedPointsEntity>>() {
            override fun onResponse(response: ListResponse<RedPointsEntity>?) {
                // A null response or null list becomes an empty list. The stored red points are
                // then overwritten and the view is told there are none, rather than keeping the
                // old ones.
                val items = response?.items ?: emptyList()
                // The pages take them once through util.getTaskRedPoints.
                PreferenceHelper.getInstance().putObjectAsJson(Constants.Preferences.TASK_RED_POINTS, items)
                mInteractorOutput?.updateRedPoint(items)
            }

            override fun onFailure(e: Throwable?, reason: String?) {}
        })
    }

    override fun removeRedPoints(request: RedPointRequest) {
        UserApiImpl.getInstance().removeRedPoints(request, object : HttpCallback<BaseResponse>() {
            override fun onResponse(response: BaseResponse?) {
                mInteractorOutput?.removeRedPointSuccess()
            }

            override fun onFailure(e: Throwable?, reason: String?) {}
        })
    }

    /**
     * Asks for the version of the packaged H5 pages. A version other than the stored one is
     * downloaded and unpacked off the main thread before the pages are reloaded from it.
     */
    override fun getH5CacheVersion() {
        // The stored version is sent with the request and compared with the answer below.
        val version = PreferenceHelper.getInstance().getString(Constants.Preferences.H5_CACHE_VERSION)
        val params = HashMap<String, String>()
        params["version"] = version
        params["platform"] = "android"
        PubApiImpl.getInstance().getH5CacheVersion(params, object : HttpCallback<H5CacheEntity>() {
            override fun onResponse(response: H5CacheEntity?) {
                // This is string equality, so any difference, older or newer, starts a download.
                // The same version or a null answer does nothing.
                if (response != null && response.version != version) {
                    downloadH5Cache(response)
                }
            }

            override fun onFailure(e: Throwable?, reason: String?) {}
        })
    }

    private fun downloadH5Cache(entity: H5CacheEntity) {
        // subscribeOn puts the download on an io thread, and the map below runs there too because
        // it comes before observeOn; unzipping never runs on the main thread.
        HttpClientManager.getInstance().createRetrofit().create(DownloadApi::class.java)
                .download(entity.url)
                .subscribeOn(Schedulers.io())
                .map { body ->
                    unzip(body)
                    // The version is stored only after unzip returns. If unzip throws, the stream
                    // fails, the old version stays, and the next check downloads the package
                    // again.
                    PreferenceHelper.getInstance().putString(Constants.Preferences.H5_CACHE_VERSION, entity.version)
                    // Passing the entity on lets HttpCallback's onResponse fire on the main
                    // thread, where loadUrl reloads the pages.
                    entity
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallback<H5CacheEntity>() {
                    override fun onResponse(response: H5CacheEntity?) {
                        mInteractorOutput?.loadUrl()
                    }

                    override fun onFailure(e: Throwable?, reason: String?) {}
                })
    }

    /**
     * Unpacks the package under Config.getH5CacheDir(); its chengshi/index.html becomes
     * Config.getH5PageCacheFile().
     */
    private fun unzip(body: ResponseBody) {
        // use closes the zip stream, and with it the body's stream, even when an entry fails.
        ZipInputStream(body.byteStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Entry names are taken as paths under the cache dir. A file already there is
                // overwritten, since FileOutputStream truncates it.
                val file = File(Config.getH5CacheDir(), entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // Needed because an archive may list a file without its directory entry, or
                    // before it.
                    file.parentFile.mkdirs()
                    // copyTo reads only the current entry, because ZipInputStream reports end of
                    // stream at each entry's end.
                    FileOutputStream(file).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
