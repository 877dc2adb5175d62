// Stand-in for the PayUmoney SDK (billing, always unpaid unless a test answers): starts PayUmoneyActivity for result.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";
    public static final String EXTRA_PAYMENT_PARAM = "PAYMENT_PARAM";

    /** Decides the outcome of a payment. */
    public interface PaymentAnswer {
        TransactionResponse.TransactionStatus answer(PayUmoneySdkInitializer.PaymentParam params);
    }

    /** Always FAILED (nothing is ever paid); only test code replaces it. */
    public static PaymentAnswer paymentAnswer = params -> TransactionResponse.TransactionStatus.FAILED;

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity,
                                          int themeResId, boolean overrideResultScreen) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class).putExtra(EXTRA_PAYMENT_PARAM, paymentParam);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
