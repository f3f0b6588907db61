/*
 * Sends text, image, music, video and webpage messages and payment requests to WeChat through one
 * shared static IWXAPI. Either getInstance or a lazy check registers that API against the latest
 * Context. Each send method first runs checkWxApi, then builds a WXMediaMessage and wraps it in a
 * request with a timestamped transaction and a scene chosen from Share.WeChatType before calling
 * sendReq. Sharing an image by URL downloads it on a single background thread and falls back to
 * the app logo when decoding fails. Bitmaps passed in as images or thumbnails are recycled after
 * use, so callers must not draw them afterwards.
 */
package com.ixvitro.health.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvitro.health.R;
import com.ixvitro.health.ui2.BitmapUtil;
import com.ixvitro.health.ui2.LogUtil;
import com.ixvitro.health.ui2.ToastUtil;
import com.ixvitro.health.entity.response.WxPayEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class WeChatControl {

    private static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Static and shared by every caller, and replaced each time RegisterWX runs.
     */
    public static IWXAPI api;
    /**
     * The last Context passed to getInstance; both RegisterWX and the logo fallback read it.
     */
    private static Context context;

    private static WeChatControl instance;

    //网络加载图片使用
    private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();

    /**
     * Compares contexts by reference and re-registers whenever a different object arrives, but
     * creates the singleton only once, so later contexts change only the static api.
     */
    public static WeChatControl getInstance(Context ctx) {
        if (context != ctx) {
            context = ctx;
            RegisterWX();
        }

        if (instance == null) {
            instance = new WeChatControl();
        }
        return instance;
    }

    /**
     * Requires context to be set already; it creates a fresh IWXAPI for APP_ID and overwrites the
     * static field.
     */
    public static IWXAPI RegisterWX() {
        api = WXAPIFactory.createWXAPI(context, APP_ID);

        return api;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 发送文本消息至微信
     */
    public void sendTextMessage( String text, final Share.WeChatType weChatType ) {

        // Null or empty text aborts without a message, while a missing WeChat app aborts with a
        // toast.
        if( !checkWxApi(text) ) {
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction( "text" );
        req.message = msg;
        // If weChatType is null or matches none of the branches, req.scene keeps the default value
        // set by Req; every send method below repeats this chain.
        if( weChatType == Share.WeChatType.TIMELINE ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if( weChatType == Share.WeChatType.SESSION ) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if( weChatType == Share.WeChatType.FAVORITE ) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        api.sendReq(req);
    }

    /**
     * Registers lazily when api is null, then shows a toast and returns false if WeChat is not
     * installed. Otherwise it returns false only for null or empty text, and shows nothing in that
     * case.
     */
    private boolean checkWxApi( String text ) {
        if (api == null) {
            RegisterWX();
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.INSTANCE.showResource( R.string.tip_no_weChat );
            return false;
        }

        return !(text == null || text.length() == 0);
    }

    /**
     * Decodes the Base64 string into a bitmap; when decoding yields null, the bundled logo, passed
     * through BitmapUtil.normalize, is shared instead.
     */
    public void sendImageMessage( String base64, int width, int height, final Share.WeChatType weChatType ) {
        LogUtil.debug("sendImageMessage: base64 = " +base64);
        Bitmap img = BitmapUtil.decodeBase64(base64);

        if( img == null ) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo);

            img = BitmapUtil.normalize(bitmap);
        }
        sendImageMessage(img, weChatType);
    }

    //用于发送网络加载图片
    public void sendImageUrlMessage( final String imageUrl, final Share.WeChatType weChatType ) {

        // The download runs on the single-thread executor, so it leaves the calling thread and
        // queued shares run one at a time in submission order; sendImageMessage is then called
        // from that worker thread.
        service.execute(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl =null;
                Bitmap img = null;
                try {
                    myFileUrl = new URL(imageUrl);
                    InputStream is = myFileUrl.openStream();

                    img = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An IOException and an undecodable stream both leave img null, and either case
                // selects the logo.
                if( img == null ) {	//从网络加载图片失败时，使用本地图片
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo);
                    img = BitmapUtil.normalize(bitmap);

                }

                sendImageMessage(img, weChatType);
            }
        });
    }

    /**
     * 发送图片
     */
    public void sendImageMessage(Bitmap img, final Share.WeChatType weChatType) {
        // The fixed literal "image" always passes the text check, so only the installed-app check
        // can stop this send.
        if( !checkWxApi("image") ) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(img);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is compressed from img with the argument 30 before img is recycled,
        // because a recycled bitmap can no longer be compressed; the caller must not reuse img
        // afterwards.
        if(img != null){
            msg.thumbData = BitmapUtil.compressBitmap( img, 30 );
            img.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;

        if( weChatType == Share.WeChatType.TIMELINE ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if( weChatType == Share.WeChatType.SESSION ) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if( weChatType == Share.WeChatType.FAVORITE ) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }

        api.sendReq(req);

    }

    /**
     * 发送音乐至微信
     * @param title    音乐标题
     * @param description    音乐描述
     * @param thumbImage    缩略图
     */
    public void sendMusicMessage( String musicUrl, String title, String description, Bitmap thumbImage, final Share.WeChatType weChatType ) {

        // Here the title drives the check, so a null or empty title cancels the share even when
        // musicUrl is set.
        if( !checkWxApi(title) ) {
            return;
        }
        WXMusicObject object = new WXMusicObject();
        object.musicUrl = musicUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.title = title;
        msg.description = description;

        // thumbImage is optional; when it is given, it is compressed into thumbData and then
        // recycled, which leaves the caller's bitmap unusable.
        if( thumbImage != null ) {
            msg.thumbData = BitmapUtil.compressBitmap( thumbImage, 30 );
            thumbImage.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        if( weChatType == Share.WeChatType.TIMELINE ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if( weChatType == Share.WeChatType.SESSION ) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if( weChatType == Share.WeChatType.FAVORITE ) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        api.sendReq(req);
    }

    /**
     * 发送视频
     * @param videoUrl 视频网页url
     */
    public void sendVideoMessage( String videoUrl, String title, String description, Bitmap thumbImage, final Share.WeChatType weChatType ) {

        // As with music, a null or empty title stops the share before any request is built.
        if( !checkWxApi(title) ) {
            return;
        }
        WXVideoObject object = new WXVideoObject();
        object.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = description;
        if( thumbImage != null ) {
            msg.thumbData = BitmapUtil.compressBitmap( thumbImage, 30 );
            thumbImage.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        if( weChatType == Share.WeChatType.TIMELINE ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if( weChatType == Share.WeChatType.SESSION ) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if( weChatType == Share.WeChatType.FAVORITE ) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        api.sendReq(req);

    }

    /**
     * 发送链接
     * @param webpageUrl 网页url
     */
    public void sendUrlMessage( String webpageUrl, String title, String description, Bitmap thumbImage, final Share.WeChatType weChatType ) {
        // The title again gates the send, so a link with no title is never shared.
        if( !checkWxApi(title) ) {
            return;
        }

        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = description;
        if( thumbImage != null ) {
            msg.thumbData = BitmapUtil.compressBitmap( thumbImage, 30 );
            thumbImage.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if( weChatType == Share.WeChatType.TIMELINE ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if( weChatType == Share.WeChatType.SESSION ) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if( weChatType == Share.WeChatType.FAVORITE ) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        api.sendReq(req);
    }

    /**
     * Measures the bitmap as a quality-100 JPEG and, when that exceeds 32 KB, scales it down
     * before handing it to ShareUtil.bmpToByteArray with true.
     */
    private byte[] checkThumb( Bitmap bmp ) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division truncates to whole kilobytes, so 32 KB plus a few bytes still counts as
        // 32 and is not scaled.
        int len = baos.toByteArray().length / 1024;
        if( len > 32 ) {
            // Dividing each side by sqrt(ratio) divides the area by ratio. For example, a 120 KB
            // JPEG gives a ratio of 4, so a 400x300 bitmap becomes 200x150, a quarter of the
            // pixels, aiming near 30 KB.
            double ratio = (double) len / 30;
            bmp = BitmapUtil.scaleBitmap( bmp, (int)(bmp.getWidth()/Math.sqrt(ratio)), (int)(bmp.getHeight()/Math.sqrt(ratio)) );
        }
        return ShareUtil.bmpToByteArray( bmp, true );
    }

    /**
     * Appends the current time in milliseconds to the type, so two calls of the same type within
     * one millisecond produce the same string; a null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Registers lazily in the same way as checkWxApi but with a payment-specific toast, then
     * copies the fields of item into a PayReq.
     */
    public void pay( WxPayEntity item ) {

        if ( api ==null) {
            RegisterWX();
        }

        if (!api.isWXAppInstalled()) {
            ToastUtil.INSTANCE.showResource( R.string.tip_no_weChat_pay );
            return;
        }

        PayReq request = new PayReq();
        // appId is taken from APP_ID, the same value used to register api, and not from item.
        request.appId = APP_ID;
        request.partnerId = item.getPartnerid();
        request.prepayId= item.getPrepayid();
        request.packageValue = item.getPackageX();
        request.nonceStr= item.getNoncestr();
        // PayReq carries the timestamp as a String, so the numeric value from item is converted
        // here.
        request.timeStamp= String.valueOf(item.getTimestamp());
        request.sign= item.getSign();
        request.signType = item.getSignType();
        api.sendReq(request);
    }
}
