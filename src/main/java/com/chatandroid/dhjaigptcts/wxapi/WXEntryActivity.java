package com.chatandroid.dhjaigptcts.wxapi;

import android.app.Activity;
import android.os.Bundle;

import app.vip.SdkCore;

import com.ai.account.ui.ThirdLoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's entry activity: WeChat answers the login page's auth request here, and an accepted
 * answer's code goes to the login page that is open. It finishes once the answer is handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null config throws here, before finish().
        WXAPIFactory.createWXAPI(this, SdkCore.INSTANCE.getConfig().getWechatAppId(), false)
                .handleIntent(getIntent(), this);
        // finish() follows handleIntent directly, so this screen never stays open.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ThirdLoginActivity page = ThirdLoginActivity.getOpen();
        // Failed or cancelled answers, other response types and an answer with no open page are
        // dropped.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && page != null) {
            page.onWechatCode(((SendAuth.Resp) resp).code);
        }
    }
}
