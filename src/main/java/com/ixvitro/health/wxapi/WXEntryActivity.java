/*
 * Activity that passes its launching intent, and any later one, to the IWXAPI from WeChatControl,
 * which calls back onReq or onResp on this activity. A response becomes a long toast whose string
 * resource is chosen by the response's error code. The layout's button sends a text message to a
 * chat session through WeChatControl.
 */
package com.ixvitro.health.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixvitro.health.R;
import com.ixvitro.health.base.BaseActivity;
import com.ixvitro.health.share.Share;
import com.ixvitro.health.share.WeChatControl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.jetbrains.annotations.Nullable;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    //发送消息
    private Button sendTextButton;
    //下为必要配置参数
    private IWXAPI wxApi;
    @Override
    public int initLayout(@Nullable Bundle savedInstanceState) {
        return R.layout.entry;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        /**
         * 下面为必要启动代码
         */
        wxApi = WeChatControl.getInstance(this).getApi();
        // wxApi is set first because handleIntent below and onNewIntent both use it.
        sendTextButton = findViewById(R.id.send_text);
        sendTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeChatControl.getInstance(getMActivity()).sendTextMessage("err23134", Share.WeChatType.SESSION);
            }
        });


        // Any exception from handling the launch intent is only printed, so the activity still
        // opens.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * @param req baseReq
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    /**
     * @param baseresp BaseResp
     */
    @Override
    public void onResp(BaseResp baseresp) {
        Toast.makeText(this, "baseresp.getType = " + baseresp.getType(), Toast.LENGTH_SHORT).show();

        int result = 0;
        // For example, ERR_USER_CANCEL selects errcode_cancel; any code not listed falls through
        // to errcode_unknown.
        switch (baseresp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // This makeText overload takes result as a string resource id.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }


}
