/*
 * Shows a bottom-sheet share menu for web pages via the bridge name "share" and sends the chosen
 * content to a WeChat chat or the timeline. The request JSON is parsed into a Share object;
 * tapping an entry calls shareToWeChat with the matching WeChatType and closes the sheet.
 * shareToWeChat builds a bitmap for non-text types, calls the WeChat control method for the share
 * type, then recycles the bitmap.
 */
package com.ixvitro.health.api.h5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.ixvitro.health.R;
import com.ixvitro.health.share.Share;
import com.ixvitro.health.share.WeChatControl;
import com.ixvitro.health.ui2.BitmapUtil;
import com.ixvitro.health.ui2.JsonUtil;
import com.ixvitro.health.ui2.ToastUtil;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

public class ShareApi implements IBridgeImpl {

    public static String RegisterName = "share";

    /**
     * 启动分享功能
     */
    public static void share(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        Activity activity = webLoader.getPageControl().getActivity();

        // The request is parsed once per call; a null result is not rejected here but checked when
        // an entry is tapped.
        final Share share = JsonUtil.getJson(reqData.toString(), Share.class);

        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_share, null);
        // The chat entry maps to SESSION, the group entry below to TIMELINE.
        dialogView.findViewById(R.id.ll_wx).setOnClickListener(v -> {
            shareToWeChat(activity, share, Share.WeChatType.SESSION);
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.ll_wxgroup).setOnClickListener(v -> {
            shareToWeChat(activity, share, Share.WeChatType.TIMELINE);
            dialog.dismiss();
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private static void shareToWeChat(Activity activity, Share share, Share.WeChatType type) {
        WeChatControl weChatControl = WeChatControl.getInstance(activity);
        // A missing share only shows a toast; nothing is sent.
        if (share == null) {
            ToastUtil.INSTANCE.showToast("分享数据为空");
            return;
        }

        Bitmap bitmap = null;
        if (share.getShareType() != Share.Type.TEXT) {
            // Non-text types need an image; when the share image gives no bitmap, the app logo
            // scaled to a thumbnail is used instead.
            bitmap = BitmapUtil.getBitmap(share.getImage());
            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_logo);
                bitmap = BitmapUtil.toThumbnail(bitmap);
            }
        }

        // A share type outside these five cases sends nothing.
        switch (share.getShareType()) {
            case TEXT: {
                weChatControl.sendTextMessage(share.getText(), type);
                break;
            }
            case IMAGE: {
                weChatControl.sendImageMessage(bitmap, type);
                break;
            }
            case AUDIO: {
                weChatControl.sendMusicMessage(share.getUrl(),
                        share.getTitle(),
                        share.getDesc(),
                        bitmap,
                        type);
                break;
            }
            case VIDEO: {
                weChatControl.sendVideoMessage(share.getUrl(),
                        share.getTitle(),
                        share.getDesc(),
                        bitmap,
                        type);
                break;
            }
            case URL: {
                weChatControl.sendUrlMessage(share.getUrl(),
                        share.getTitle(),
                        share.getDesc(),
                        bitmap,
                        type);
                break;
            }
            default: {
            }
        }

        // Text shares never load a bitmap, so only other types recycle it, after the send call has
        // returned.
        if (share.getShareType() != Share.Type.TEXT) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

}
