package com.ixvitro.health.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ixvitro.health.R;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.ui2.ToastUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

/**
 * Singleton around the Weibo SDK for SSO login and sharing. The SDK is installed once, when the
 * first instance is built.
 */
public class WeiBoControl {

    private final String APP_KEY = "YOUR_WEIBO_APP_KEY";  // 替换成自己的key
    private final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";   //回调地址
    private final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";  // 需要授权的权限
    private WbShareHandler wbShareHandler = null;
    private boolean isRegister = false;
    private Oauth2AccessToken mAccessToken;   //获取Token
    private SsoHandler mSsoHandler = null; //SSO授权
    private static WeiBoControl instance;
    private Activity context;

    /**
     * Each call rebinds the shared instance to the given Activity, so later authorization and
     * sharing use the most recent caller. There is no locking here.
     */
    public static WeiBoControl getInstance(Activity context) {
        if (instance == null) {
            instance = new WeiBoControl();
        }
        if (instance.context != context) {
            // The share handler belongs to the Activity it was made with.
            instance.wbShareHandler = null;
            instance.isRegister = false;
        }
        instance.context = context;
        return instance;
    }

    /**
     * 授权
     */
    public void authorizeSso() {
        // A fresh SsoHandler per authorization, so onActivityResult forwards results only to the
        // latest request.
        mSsoHandler = new SsoHandler(context);
        mSsoHandler.authorizeClientSso(new AuthListener());   //授权回调
    }

    private WeiBoControl() {
        ApplicationEx app = ApplicationEx.getInstance();
        // 初始化微博sdk
        WbSdk.install(app, new AuthInfo(app, APP_KEY, REDIRECT_URL, SCOPE));
    }

    /**
     * 当SSO授权 Activity 退出时，该函数被调用。
     * 如果使用 SSO 登录，该函数必须被调用。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Null until authorizeSso has run. Results arriving before that are dropped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    class AuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
            // Posts to the main looper, so the token field and the toast are touched on the UI
            // thread whatever thread calls onSuccess.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = oauth2AccessToken;
                    // Only a valid session is saved and toasted. An invalid token still replaces
                    // mAccessToken but is not persisted.
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token
                        AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                        ToastUtil.INSTANCE.showToast("授权成功");
                    }
                }
            });

        }

        @Override
        public void cancel() {
            ToastUtil.INSTANCE.showToast("取消授权");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.INSTANCE.showToast(errorMessage.getErrorMessage());
        }

    }

    /**
     * 通过 {@link WbShareHandler#doResultIntent(Intent, WbShareCallback)} 处理分享结果。
     *
     * @param intent 通过 onNewIntent（Intent）获得
     */
    public void onNewIntent(Intent intent) {
        // Null until a share method has run checkWbSDK. Share results arriving before that are
        // ignored.
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(intent, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    ToastUtil.INSTANCE.showToast("分享成功");
                }

                @Override
                public void onWbShareCancel() {
                    ToastUtil.INSTANCE.showToast("分享取消");
                }

                @Override
                public void onWbShareFail() {
                    ToastUtil.INSTANCE.showToast("分享失败");
                }
            });
        }
    }

    /**
     * 分享Web Url消息
     *
     * @param defaultText 默认分享文本
     * @param title       网页标题
     * @param bitmap      网页预览图
     * @param description 网页描述
     * @param actionUrl   网页 URL
     */
    public void sendUrlMessage(String defaultText, String title, Bitmap bitmap,
                               String description, String actionUrl) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = title;
        webpageObject.description = description;
        //设置网页预览图
        if (bitmap != null) {
            // A null bitmap leaves the webpage without a preview image.
            webpageObject.setThumbImage(bitmap);
        }
        webpageObject.actionUrl = actionUrl;
        webpageObject.defaultText = defaultText;

        // defaultText and bitmap are also passed as the text and image parts, so one message can
        // carry text, image and webpage together.
        sendMultiMessage(defaultText, title, actionUrl, bitmap, webpageObject);
    }

    /**
     * 发送文本消息
     *
     * @param text      文本内容
     * @param title     标题
     * @param actionUrl 链接
     */
    public void sendTextMessage(String text, String title,
                                String actionUrl) {
        // Returns without sharing when Weibo is missing or a login was just started. The caller
        // has to share again after authorization.
        if (!checkWbSDK()) return;
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 2. 初始化文本对象
        TextObject textObject = new TextObject();
        textObject.text = text;  // 设置文本内容
        textObject.title = title;
        textObject.actionUrl = actionUrl;

        weiboMessage.textObject = textObject;

        // 3. 发送请求消息到微博，唤起微博分享界面
        wbShareHandler.shareMessage(weiboMessage, false);

    }

    /**
     * 发送图片消息
     *
     * @param text      文本
     * @param title     标题
     * @param actionUrl 链接
     * @param bitmap    图片
     */
    public void sendImageMessage(String text, String title,
                                 String actionUrl, Bitmap bitmap) {
        if (!checkWbSDK()) return;
        // 1. 初始化图片对象和微博的分享消息
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        if (text != null) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            textObject.title = title;
            textObject.actionUrl = actionUrl;
            weiboMessage.textObject = textObject;
        }
        // 2. 发送请求消息到微博，唤起微博分享界面
        wbShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 发送一个多媒体（图片，文本，视频，网页等）消息
     *
     * @param text      消息文本
     * @param title     消息标题
     * @param actionUrl 消息链接
     * @param bitmap    图片
     */
    public void sendMultiMessage(String text, String title,
                                 String actionUrl, Bitmap bitmap, BaseMediaObject mediaObject) {
        if (!checkWbSDK()) return;
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        //文本
        if (text != null) {
            // Text part only when text is non-null. With null text, title and actionUrl are not
            // sent either.
            TextObject textObject = new TextObject();
            textObject.text = text;  //消息文本
            textObject.title = title;  //消息标题
            textObject.actionUrl = actionUrl;  //消息链接
            weiboMessage.textObject = textObject;
        }

        //图片
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();  //初始化一个微博图片对象
            imageObject.setImageObject(bitmap);  //将图片转换为微博图片对象
            weiboMessage.imageObject = imageObject;
        }

        //视频或者网页链接
        if (mediaObject != null) {
            weiboMessage.mediaObject = mediaObject;
        }
        weiboMessage.mediaObject = mediaObject;

        // 2. 发送请求消息到微博，唤起微博分享界面
        wbShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 注册到微博 必须同时检查是否已经安装到微博，并且检查是否验证通过
     */
    private boolean checkWbSDK() {
        // Created lazily with the Activity current at first use, and again after getInstance is
        // called with another Activity.
        if (wbShareHandler == null) {
            wbShareHandler = new WbShareHandler(context);
        }
        // 检查是否已经安装到微博，是否验证通过
        if (!wbShareHandler.isWbAppInstalled()) {
            ToastUtil.INSTANCE.showResource(R.string.tip_no_weiBo);
            return false;
        } else {
            // 检查Access Token 是否存在并且在有效期
            mAccessToken = AccessTokenKeeper.readAccessToken(context);
            // An invalid or absent token starts SSO and reports false. The pending share is not
            // resumed after login.
            if (!mAccessToken.isSessionValid()) {
                ToastUtil.INSTANCE.showToast("正在授权");
                authorizeSso();
                return false;
            }

            // registerApp runs at most once for each share handler, and only after the install and
            // token checks have passed.
            if (!isRegister) {
                isRegister = true;
                wbShareHandler.registerApp();
            }
            return true;
        }
    }
}
