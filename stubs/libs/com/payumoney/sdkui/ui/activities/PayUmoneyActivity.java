// Stand-in for the PayUmoney SDK (billing, always unpaid unless a test answers): asks PayUmoneyFlowManager.paymentAnswer and returns the outcome.
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer.PaymentParam;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.core.entity.TransactionResponse.TransactionStatus;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PayUmoneyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = PayUmoneyConfig.getInstance().getPayUmoneyActivityTitle();
        if (title != null) {
            setTitle(title);
        }
        PaymentParam params = (PaymentParam) getIntent().getSerializableExtra(PayUmoneyFlowManager.EXTRA_PAYMENT_PARAM);
        // The outcome comes straight from PayUmoneyFlowManager.paymentAnswer, and no checkout
        // screen is shown. The PayUmoney SDK instead has the user pay in its own screens. The
        // default answer gives FAILED.
        TransactionStatus status = PayUmoneyFlowManager.paymentAnswer.answer(params);
        String payuResponse = response(params, status);
        if (status == TransactionStatus.SUCCESSFUL) {
            // As a payment host does: tell the merchant's success url, then return.
            new Thread(() -> {
                postSuccess(params);
                runOnUiThread(() -> finishWith(status, payuResponse));
            }).start();
        } else {
            finishWith(status, payuResponse);
        }
    }

    private void finishWith(TransactionStatus status, String payuResponse) {
        setResult(RESULT_OK, new Intent()
                .putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(status, payuResponse))
                .putExtra("result", new ResultModel()));
        finish();
    }

    private static String statusText(TransactionStatus status) {
        return status == TransactionStatus.SUCCESSFUL ? "success"
                : status == TransactionStatus.CANCELLED ? "cancelled" : "failure";
    }

    private static String response(PaymentParam params, TransactionStatus status) {
        try {
            return new JSONObject()
                    .put("txnid", params == null ? null : params.getTxnId())
                    .put("status", statusText(status))
                    .put("amount", params == null ? null : params.getAmount())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs the transaction as a form to the success url. */
    private static void postSuccess(PaymentParam p) {
        String form = field("txnid", p.getTxnId()) + "&" + field("amount", p.getAmount())
                + "&" + field("productinfo", p.getProductName()) + "&" + field("firstname", p.getFirstName())
                + "&" + field("email", p.getEmail()) + "&" + field("phone", p.getPhone())
                + "&" + field("status", "success") + "&" + field("hash", p.getMerchantHash());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(p.getsUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
            Log.d("PayUmoneyActivity", "sUrl answered " + connection.getResponseCode());
        } catch (Exception e) {
            Log.w("PayUmoneyActivity", "Cannot post to sUrl " + p.getsUrl(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String field(String name, String value) {
        try {
            return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
