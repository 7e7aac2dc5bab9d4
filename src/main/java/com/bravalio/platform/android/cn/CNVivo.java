/*
 * Connects the channel base class to the vivo union SDK. init builds the SDK manager on the UI
 * thread, registers the account and payment listeners, binds the service, and then marks init as
 * finished. Login passes the configured appId to the SDK, and the SDK's login callback sends the
 * auth token to the server on a background thread before reporting to the params' login listener.
 * Pay turns the server-prepared order JSON into a Bundle for the SDK, and the payment listener
 * reports the outcome with toasts and logs. mVivoUnionManager is shared state that channelLogin
 * and channelPay use directly, so both rely on init's UI task having run first.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bbk.payment.payment.OnVivoPayResultListener;
import com.vivo.sdkplugin.accounts.OnVivoAccountChangedListener;
import com.vivo.sdkplugin.aidl.VivoUnionManager;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

public class CNVivo extends CNChannel {

    /**
     * Created inside init's UI-thread task and null until that task runs, which is why onResume
     * and onDestroy check it for null.
     */
    private VivoUnionManager mVivoUnionManager;
    /**
     * Kept as a field so onDestroy can unregister the same instance that init registered.
     */
    private OnVivoAccountChangedListener accountListener;
    /**
     * Kept as a field so onDestroy can pass the same instance to cancelVivoPaymentAndRecharge.
     */
    private OnVivoPayResultListener payResultListener;

    public CNVivo(Activity activity, JSONObject paramsJSON) {
        super(activity, paramsJSON);
    }

    @Override
    protected void init(final Activity activity) {
        // Read before the Runnable is posted, so the callbacks below use the params as they were
        // when init ran.
        final CNChannelParams initParams = getParams();
        if(activity == null || initParams == null){
            XinydUtils.logE("vivo init failed");
            return;
        }
        // Manager creation and listener registration are posted to the UI thread, so init returns
        // before they finish and isInitFinished becomes true later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built from Constant.activity rather than the activity argument, while the
                // payment init below uses the argument.
                mVivoUnionManager = new VivoUnionManager(Constant.activity);
                accountListener = new OnVivoAccountChangedListener() {
                    @Override
                    public void onAccountLogin(String name, String openid, String authtoken) {
                        // An empty token skips the server round trip and fails at once.
                        if(!TextUtils.isEmpty(authtoken)){
                            JSONObject json = new JSONObject();
                            try {
                                json.put("auth_token",authtoken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // makeLoginRequest is called here off the UI thread, so the listener's
                            // onComplete or onFail also runs on this background thread.
                            new Thread(){
                                @Override
                                public void run() {
                                    XinydUser user = makeLoginRequest(json.toString());
                                    // Success depends only on a non-empty user id. The two checks
                                    // are opposites, so when a listener is set exactly one of them
                                    // fires. For example, a user id of "" leads to onFail(-1,
                                    // "login failed").
                                    if(!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null){
                                        initParams.getLoginListener().onComplete(new XinydResponse(0,"",""),user);
                                    }
                                    if(TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null){
                                        initParams.getLoginListener().onFail(-1,"login failed");
                                    }
                                }
                            }.start();
                        }else{
                            XinydUtils.logE("vivo login failed : authToken is null");
                            initParams.getLoginListener().onFail(-1,"login failed");
                        }
                    }

                    // Account removal is ignored, and no logout callback is raised.
                    @Override
                    public void onAccountRemove(boolean removed) {
                    }



                    // A cancelled login is reported with the same -1 code and message as a
                    // rejected one, so listeners cannot tell the two apart.
                    @Override
                    public void onAccountLoginCancled() {
                        XinydUtils.logE("login cancel");
                        initParams.getLoginListener().onFail(-1,"login failed");
                    }

                };
                // Registered before payment init and service binding, so the listener exists
                // before the SDK can deliver login results.
                mVivoUnionManager.registVivoAccountChangeListener(accountListener);
                payResultListener = new OnVivoPayResultListener() {

                    @Override
                    public void payResult(String transNo, boolean sign, String resultCode, String resultMsg) {

                        // Every listed code other than 9000 toasts the SDK's own message and logs
                        // the code and message. 9000 shows the localized success text, and any
                        // unlisted code shows the localized failure text without logging.
                        switch (resultCode){
                            case "1000":
                                XinydToastUtil.showMessage(activity,resultMsg);
                                XinydUtils.logE("错误码："+resultCode+"    原因："+resultMsg);
                                break;
                            case "4000":
                                XinydToastUtil.showMessage(activity,resultMsg);
                                XinydUtils.logE("错误码："+resultCode+"    原因："+resultMsg);
                                break;
                            case "4006":
                                XinydToastUtil.showMessage(activity,resultMsg);
                                XinydUtils.logE("错误码："+resultCode+"    原因："+resultMsg);
                                break;
                            case "4012":
                                XinydToastUtil.showMessage(activity,resultMsg);
                                XinydUtils.logE("错误码："+resultCode+"    原因："+resultMsg);
                                break;
                            case "6000":
                                XinydToastUtil.showMessage(activity,resultMsg);
                                XinydUtils.logE("错误码："+resultCode+"    原因："+resultMsg);
                                break;
                            case "6001":
                                XinydToastUtil.showMessage(activity,resultMsg);
                                XinydUtils.logE("错误码："+resultCode+"    原因："+resultMsg);
                                break;
                            case "9000":
                                XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value success"));
                                break;
                            default:
                                XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
                                break;
                        }
                    }

                    // Recharge results are received but not acted on.
                    @Override
                    public void rechargeResult(String orderSerial, boolean sign, String resultCode, String resultMsg) {

                    }
                };
                mVivoUnionManager.initVivoPaymentAndRecharge(activity,payResultListener);
                mVivoUnionManager.bindUnionService();
                // Set only after the service is bound, as the last step of the UI task.
                isInitFinished = true;
            }
        });
    }

    @Override
    protected void channelLogin(final Activity activity) {
        CNChannelParams initParams = getParams();
        // The SDK answers this login through the account listener registered in init, not through
        // a return value.
        String appId = initParams.getString("appId");
        if(!TextUtils.isEmpty(appId)){
            mVivoUnionManager.startLogin(appId);
        }else{
            XinydUtils.logE("login failed : appId is null");
            initParams.getLoginListener().onFail(-1,"login failed");
        }
    }

    @Override
    protected void channelPay(Activity activity, String goodsInfo) {
        CNChannelParams payParams = getParams();
        JSONObject responseJson = null;
        JSONObject resJson = null;
        try {
            XinydUtils.logE("cn goods info:"+goodsInfo);
            // A malformed goodsInfo leaves responseJson null, and the guard below handles that
            // case instead of letting it throw.
            responseJson = new JSONObject(goodsInfo);
            resJson = responseJson.optJSONObject("initial_res");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The payment stops with a toast if there are no params, the JSON cannot be parsed,
        // error_code is missing or non-zero (it defaults to -1), or initial_res is missing. For
        // example, {"error_code":0} without initial_res still fails.
        if(payParams == null || responseJson == null || responseJson.optInt("error_code",-1) != 0 || resJson == null){
            // The server's error_msg is preferred, and an empty one falls back to the localized
            // failure text.
            final String msg = ( responseJson == null ? "" : responseJson.optString("error_msg"));
            // Posted to the UI thread so the toast is shown whichever thread calls channelPay.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XinydToastUtil.showMessage(activity, TextUtils.isEmpty(msg) ? XinydUtils.getWords("Stored value failure") : msg);
                }
            });
            return;
        }
        XinydUtils.logE("start Vivo pay");
        Bundle bundle = new Bundle();
        // The order fields come from the server's initial_res, and optString gives "" for any
        // missing key.
        bundle.putString("transNo", resJson.optString("tradeseq"));
        bundle.putString("accessKey", resJson.optString("access_key"));
        // appId comes from the local channel params, not from the server response.
        bundle.putString("appId", payParams.getString("appId"));
        bundle.putString("productName", resJson.optString("product_name"));
        bundle.putString("productDes", resJson.optString("product_desc"));
        // pay_amount is multiplied by 100 before it is stored as a long, so a pay_amount of 6
        // gives a price of 600. A missing key gives 0.
        bundle.putLong("price", resJson.optInt("pay_amount")*100);                                            //金额

        // The result arrives later, asynchronously, through payResultListener.
        mVivoUnionManager.payment(activity, bundle);
    }

    /**
     * Looks up each SDK class by name. If any one is absent, Class.forName throws and the method
     * returns false.
     */
    @Override
    protected boolean checklibs() {
        boolean isSuccess = false;
        try{
            Class.forName("com.bbk.payment.payment.OnVivoPayResultListener");
            Class.forName("com.vivo.sdkplugin.accounts.OnVivoAccountChangedListener");
            Class.forName("com.vivo.sdkplugin.aidl.VivoUnionManager");
            isSuccess = true;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    /**
     * Shows the assist view on every resume, but only after init's UI task has created the
     * manager.
     */
    @Override
    public void onResume() {
        if(mVivoUnionManager != null && Constant.activity != null){
            mVivoUnionManager.showVivoAssitView(Constant.activity);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
        // Releases what init registered, using the listener instances held in fields.
        if(Constant.activity != null && mVivoUnionManager != null){
            mVivoUnionManager.unRegistVivoAccountChangeListener(accountListener);
            mVivoUnionManager.cancelVivoPaymentAndRecharge(payResultListener);
            mVivoUnionManager.hideVivoAssitView(Constant.activity);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
