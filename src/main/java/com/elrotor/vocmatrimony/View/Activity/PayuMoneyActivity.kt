/*
 * Runs one PayUmoney payment for a plan whose amount, id and title arrive as intent extras. The
 * logged-in user's phone, name and email are read from SessionManager, and the phone is stripped
 * of its country prefix and spaces. PaymentViewModel.call_payu is asked for a hash first. Its
 * LiveData also drives the loader, a no-internet alert and error toasts. When the hash response
 * has status "1", the PayUmoney SDK flow starts; its result returns through onActivityResult,
 * which shows a success or failure dialog that then opens NavigationActivity and finishes this
 * screen.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.payumoney.core.PayUmoneyConfig
import com.payumoney.core.PayUmoneySdkInitializer
import com.payumoney.core.entity.TransactionResponse
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager
import com.payumoney.sdkui.ui.utils.ResultModel
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.PaymentViewModel

import dev.shreyaspatil.MaterialDialog.AbstractDialog
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface

class PayuMoneyActivity : AppCompatActivity() {
    private lateinit var backIcon: ImageView
    var appConstants = AppConstants()
    var sessionManager: SessionManager = SessionManager()
    private var recyclerView: RecyclerView? = null
    lateinit var viewModel: PaymentViewModel
    lateinit var loader: LottieAnimationView
    private lateinit var toolbar: LinearLayout
    /**
     * Filled from intent extras in onCreate; amount stays a string and is handed unchanged to both
     * call_payu and the SDK builder.
     */
    var amount     : String = ""
    var id         : String = ""
    var title      : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payu_money)
        // Gives the session helper this activity before any getSessionStringValue call below reads
        // from it.
        sessionManager.SessionManager(this)
        loader=findViewById(R.id.loader)
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        backIcon=findViewById(R.id.back_icon)
        toolbar=findViewById(R.id.toolbar)


        backIcon.setOnClickListener {
            onBackPressed()
        }


        // The !! operator throws a NullPointerException if the launching intent omits any of these
        // extras, so callers must always put all three.
        amount = intent.getStringExtra("amount")!!
        id = intent.getStringExtra("id")!!
        title = intent.getStringExtra("title")!!
        var phone=sessionManager.getSessionStringValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_MOBILE)
        // Example: "+91 9876543210" loses "+91" here, skips the next branch because it starts with
        // " 98", then loses its space, giving "9876543210".
        if (phone.startsWith("+91")) {
            phone=phone.trim().replace("+91", "")
        }
        // Only a value that begins with a space and is longer than 11 characters enters here;
        // replace then drops each "91" found in the trimmed string, ignoring case.
        if (phone.startsWith(" 91") && phone.length>11) {
            phone=phone.trim().replace("91","", true)
            Log.d("phoe",phone)
        }
        phone =phone.replace(" ","")

        // These observers are bound to this activity's lifecycle, so they fire only while it is
        // started and are dropped when it is destroyed.
        val mShowNetworkError = Observer<Boolean> {

            AlertDialog.Builder(this).setMessage(R.string.app_no_internet_msg).show()
        }
        viewModel.mShowNetworkError.observe(this, mShowNetworkError)

        val mShowApiError = Observer<String> {

            set_toast(it)
        }
        viewModel.mShowApiError.observe(this, mShowApiError)

        val mShowProgressDialog = Observer<Boolean> {
            if (it) {
                loader.visibility=View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation();
                loader.visibility=View.GONE
            }
        }
        viewModel.mShowProgressBar.observe(this, mShowProgressDialog)


        // Example: millis "1234" plus userID "42" gives "123442"; the same txnId goes to call_payu
        // and to setTxnId, so both sides refer to one transaction.
        val txnId = System.currentTimeMillis().toString() + sessionManager.userID
        viewModel.call_payu(
            txnId,
            amount!!,
            getString(R.string.app_name)+" Payment" +" "+title,
            sessionManager.getSessionStringValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_USER_NAME),
            sessionManager.getSessionStringValue(appConstants.LOGIN_SESSION_NAME, appConstants.LOGIN_SESSION_EMAIL_ID)
        ).observe(this) {
            // Any other status, or a null response, leaves the screen as it is without starting
            // payment.
            if (it != null && it.status == "1") {
                // PayUmoneyConfig is a shared instance, so these titles apply to every flow
                // started after this point.
                val payUConfig = PayUmoneyConfig.getInstance()
                payUConfig.payUmoneyActivityTitle = getString(R.string.app_name)
                payUConfig.doneButtonText = getString(R.string.app_name)
                val builder = PayUmoneySdkInitializer.PaymentParam.Builder()
                // The product name built here equals the description passed to call_payu above:
                // app name, "Payment", then the title, separated by single spaces.
                val constructedPaymentParams =
                    builder.setAmount(amount)
                        .setTxnId(txnId)
                        .setPhone(phone.trim())
                        .setProductName(getString(R.string.app_name) +" "+"Payment"+" "+title)
                        .setFirstName(sessionManager.getSessionStringValue(appConstants.LOGIN_SESSION_NAME,appConstants.LOGIN_SESSION_USER_NAME))
                        .setEmail(sessionManager.getSessionStringValue(appConstants.LOGIN_SESSION_NAME,appConstants.LOGIN_SESSION_EMAIL_ID))
                        .setsUrl(appConstants.sURL)
                        .setfUrl(appConstants.fURL)
                        .setUdf1("")
                        .setUdf2("")
                        .setUdf3("")
                        .setUdf4("")
                        .setUdf5("")
                        .setUdf6("")
                        .setUdf7("")
                        .setUdf8("")
                        .setUdf9("")
                        .setUdf10("")
                        .setIsDebug(appConstants.DEBUG)
                        .setKey(appConstants.MERCHANT_KEY)
                        .setMerchantId(appConstants.MERCHANT_ID)
                try {
                    // build() and the flow start can throw; the catch below reports the message
                    // instead of crashing. The hash from the view model must be set before the
                    // flow starts.
                    val paymentParam = builder.build()
                    paymentParam.merchantHash=it.data

                    // The SDK screen reports back through onActivityResult using
                    // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
                    PayUmoneyFlowManager.startPayUMoneyFlow(
                        paymentParam, this,
                        R.style.PayUMoney, true
                    )

                } catch (e: Exception) {
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                }


            }

        }

    }

    private fun set_toast(text:String){
        Toast.makeText(this,text, Toast.LENGTH_SHORT).show()
    }
    /**
     * Shown for both cancelled and failed payments. Because the dialog is not cancelable, only Ok
     * closes it, and finish() keeps Back from returning to this payment screen.
     */
    fun pay_cancel_dialogue() {
        val dailog = MaterialDialog.Builder(this)
            .setTitle("Failed")
            .setMessage("Payment was Failed!")
            .setCancelable(false)
            .setAnimation(R.raw.failed)
            .setPositiveButton("Ok", object : AbstractDialog.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    startActivity(Intent(this@PayuMoneyActivity, NavigationActivity::class.java))
                    finish()
                }
            }).build()
        dailog.show()
    }
    /**
     * Mirrors pay_cancel_dialogue except for the text and animation; Ok likewise opens
     * NavigationActivity and finishes.
     */
    fun pay_success_dialogue() {
        val dailog = MaterialDialog.Builder(this)
            .setTitle("Success")
            .setMessage("Your Payment was success")
            .setCancelable(false)
            .setAnimation(R.raw.success)
            .setPositiveButton("Ok", object : AbstractDialog.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    startActivity(Intent(this@PayuMoneyActivity, NavigationActivity::class.java))
                    finish()
                }
            }).build()
        dailog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("requestCode", resultCode.toString())

        // A dialog appears only when the request code matches, the result is OK, data is present
        // and payuResponse is non-null; any other transaction status shows nothing.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            val transactionResponse: TransactionResponse? = data.getParcelableExtra<TransactionResponse?>(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE)
            val resultModel: ResultModel? = data.getParcelableExtra<ResultModel>("result")
            Log.d("requestCode", transactionResponse.toString())
            if (transactionResponse?.payuResponse != null) {
                if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.SUCCESSFUL) {
                    //Success Transaction
                    pay_success_dialogue()
                } else if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.CANCELLED) {
                    //Cancelled Transaction
                    pay_cancel_dialogue()
                } else if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.FAILED) {
                    //Failure Transaction
                    pay_cancel_dialogue()
                }
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {

            // Handles the user leaving the PayUmoney screen without a result; this shows the same
            // failure dialog as a failed transaction.
            pay_cancel_dialogue()
        }
    }
}
