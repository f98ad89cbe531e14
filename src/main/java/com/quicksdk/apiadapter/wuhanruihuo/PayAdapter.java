/*
 * Bridges QuickSDK payment requests to the `zhaosySDK` pay call, and turns its result code or any
 * exception into calls on QuickSDK's pay notifier. `pay` stores the order and the SDK order id in
 * instance fields. It then pushes the role data into `CheckGameRoleInfo` and reads the server,
 * role name and the uid cached by `UserAdapter` back out to build the request. The success,
 * failure and cancel helpers later read those same stored fields to fill in the notifier
 * arguments. The SDK instance comes from `SdkAdapter`, so its init must have completed first, or
 * `pay` fails at once.
 */
package com.quicksdk.apiadapter.wuhanruihuo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import sdk.zhaosy.sdk.zhaosySDK;

public class PayAdapter implements IPayAdapter {

    /**
     * Copied from `ActivityAdapter` when the instance is built; `pay` copies it again at the start
     * of each call.
     */
    private String tag = ActivityAdapter.tag;
    /**
     * Set true just before the hand-off to the SDK and set false only when `pay` throws; other
     * code reads or clears it through `isAtPay` and `setAtPay`.
     */
    private boolean atPay;
    /**
     * Kept from `pay` until the SDK callback so the notifier helpers can report the CP order id
     * and extras of the order being paid.
     */
    private OrderInfo orderInfo;
    private String orderID;

    public boolean isAtPay() {
        return atPay;
    }

    public void setAtPay(boolean atPay) {
        this.atPay = atPay;
    }

    @Override
    public void pay(Activity activity, String sdkOrderId, String extra, OrderInfo orderInfoParam, GameRoleInfo gameRoleInfo) {
        tag = ActivityAdapter.tag;
        Log.d(tag, "pay sdkOrderId=" + sdkOrderId);
        // Returns before the order fields are replaced, so any order stored by an earlier call
        // stays in place; the failure carries no CP order id, as this call has none.
        if (orderInfoParam == null) {
            Log.e(tag, "pay orderInfo is null");
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                QuickSDK.getInstance().getPayNotifier().onFailed("", "no order info", "");
            }
            return;
        }
        this.orderID = sdkOrderId;
        this.orderInfo = orderInfoParam;
        try {
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
            zhaosySDK sdk = SdkAdapter.sdk();
            if (sdk == null) {
                payFailed("SDK not initialized");
                return;
            }
            // Narrowed to float because the SDK pay call takes its sum as a float.
            float sum = (float) orderInfoParam.getAmount();
            String serverId = CheckGameRoleInfo.getServerID();
            String userId = UserAdapter.getCachedUid();
            String nickName = CheckGameRoleInfo.getGameRoleName();
            // A null goods id is sent as an empty string instead of the text "null".
            String goodsId = orderInfoParam.getGoodsID() != null ? String.valueOf(orderInfoParam.getGoodsID()) : "";
            // Prefers the SDK order id and falls back to the CP order id when it is null or empty;
            // for example, `sdkOrderId` "" with CP order "A1" sends "A1".
            String orderNumber = TextUtils.isEmpty(sdkOrderId) ? orderInfoParam.getCpOrderID() : sdkOrderId;
            Log.d(tag, "pay -> sum=" + sum + " serverId=" + serverId + " userId=" + userId
                    + " nickname=" + nickName + " goodsId=" + goodsId + " orderNumber=" + orderNumber);
            atPay = true;
            // Records the activity so that `SdkAdapter.top` can hand it to later callbacks.
            SdkAdapter.getInstance().setTopActivity(activity);
            sdk.pay(sum, serverId, userId, nickName, goodsId, orderNumber, new zhaosySDK.ISDKPay() {
                @Override
                public void onPay(int payCode) {
                    Log.i(tag, ">>>>> SDK pay callback code=" + payCode);
                    // Only code 100 is treated as success; any other value is reported as a
                    // failure with the code in the message.
                    if (payCode == 100) {
                        paySuccessed();
                    } else {
                        payFailed("pay failed, code=" + payCode);
                    }
                }
            });
        } catch (Exception e) {
            atPay = false;
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfoParam, GameRoleInfo gameRoleInfo) {
    }

    @Override
    public String getPayParams() {
        return null;
    }

    /**
     * Reports nothing while no order is stored; a null SDK order id or a null extras value is
     * passed as "".
     */
    public void paySuccessed() {
        Log.d(tag, "pay successed");
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(
                    orderID == null ? "" : orderID,
                    orderInfo.getCpOrderID() != null ? orderInfo.getCpOrderID() : "",
                    orderInfo.getExtrasParams() != null ? orderInfo.getExtrasParams() : "");
        }
    }

    /**
     * The exception's message becomes the failure text; the CP order id is passed as stored,
     * without substituting "".
     */
    public void payFailed(Throwable e) {
        Log.e(tag, "pay failed", e);
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
        }
    }

    public void payFailed(String msg) {
        Log.e(tag, "pay failed: " + msg);
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), msg == null ? "" : msg, "");
        }
    }

    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * The holder class is initialised on the first `getInstance` call, so the single instance is
     * created lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class AdapterHolder {
        private static final PayAdapter adapter = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
