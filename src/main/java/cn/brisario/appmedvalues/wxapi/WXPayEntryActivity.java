/*
 * Receives payment result intents from the IWXAPI handler and passes the result code to the rest
 * of the app as a broadcast. onCreate and onNewIntent both hand their intent to the API, which
 * calls onReq or onResp. onResp sends the code in a broadcast and then closes the activity.
 */
package cn.brisario.appmedvalues.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = Util.getAppId(getApplicationContext());
        // The app id comes from the app's configuration, so this activity needs no setup of its
        // own.
        mWxApi = WXAPIFactory.createWXAPI(this, appId);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so that getIntent matches the one handled on the next line.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("wxPay",String.valueOf(resp.errCode));
        Log.e("wxPay",String.valueOf(resp.errStr));
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        // Receivers register for the package name plus ".weixinpay" and read the result from the
        // "errCode" int extra.
        intent.setAction(getPackageName() + ".weixinpay");
        sendBroadcast(intent);
        finish();
    }
}
