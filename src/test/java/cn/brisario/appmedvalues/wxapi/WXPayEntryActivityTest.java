/*
 * Checks that WXPayEntryActivity, started with a pay response, sends one broadcast carrying that
 * response's errCode and then finishes. It also checks that a second response, handed to the same
 * instance as a new intent, adds a second broadcast with its own errCode.
 */
package cn.brisario.appmedvalues.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent that the WeChat app starts WXPayEntryActivity with, built by the SDK's own channel. */
    private Intent payResponse(int errCode) {
        // The response is written to a bundle and sent through MMessageActV2 rather than put into
        // an Intent by hand, so the intent carries the same extras the SDK itself writes.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // Asserted here, so a send that fails shows up at this point rather than later as a null
        // intent.
        assertTrue(MMessageActV2.send(app, args));
        // Robolectric records the start request instead of launching the activity; the caller
        // passes this recorded intent to buildActivity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payResultIsBroadcastAndTheActivityFinishes() {
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, payResponse(-2)).setup();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("cn.brisario.appmedvalues.weixinpay", broadcasts.get(0).getAction());
        // 99 is only the fallback for an absent extra, so the check cannot pass by accident.
        assertEquals(-2, broadcasts.get(0).getIntExtra("errCode", 99));
        assertTrue(controller.get().isFinishing());

        // This delivers the intent to the already-created instance. The list read earlier is read
        // again, so the assertion relies on it being the shadow's live list, which grows to 2.
        controller.newIntent(payResponse(0));
        assertEquals(2, broadcasts.size());
        assertEquals(0, broadcasts.get(1).getIntExtra("errCode", 99));
    }
}
