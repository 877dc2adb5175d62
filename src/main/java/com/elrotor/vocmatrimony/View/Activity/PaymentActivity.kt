/*
 * Shows the list of payment plans loaded through PaymentViewModel and sends the chosen plan to
 * PayuMoneyActivity. Rows from call_payment are copied into the shared data list, which the
 * adapter holds by reference, and the adapter is then told to redraw. Other view model streams
 * control the loader animation, error toasts and the no-internet dialog. Tapping a row calls
 * recyclerViewListClicked through the listener interface. onActivityResult turns a PayUmoney
 * transaction status into a success or failure dialog. Skip and back both open NavigationActivity
 * and clear this task.
 */
package com.elrotor.vocmatrimony.View.Activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.payumoney.core.entity.TransactionResponse
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager
import com.payumoney.sdkui.ui.utils.ResultModel
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Adapter.PaymentAdapter
import com.elrotor.vocmatrimony.interfaces.PaymentRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.PaymentModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.PaymentViewModel

import dev.shreyaspatil.MaterialDialog.AbstractDialog
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface

class PaymentActivity : AppCompatActivity(), PaymentRecyclerViewClickListener {
    /**
     * Is handed this activity in onCreate before recyclerViewListClicked reads userID from it.
     */
    var sessionManager = SessionManager()
    var appConstants = AppConstants()
    /**
     * The same list instance is given to PaymentAdapter, so it is changed in place with clear and
     * addAll rather than reassigned; a new list would leave the adapter showing the old rows.
     */
    var data: ArrayList<PaymentModel.Data> = ArrayList()
    lateinit var adapter: PaymentAdapter
    lateinit var viewModel: PaymentViewModel
    lateinit var recycler_view: RecyclerView
    lateinit var skip: MaterialButton
    lateinit var loader: LottieAnimationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        recycler_view = findViewById(R.id.recycler_view)
        skip = findViewById(R.id.skip)
        loader = findViewById(R.id.loader)
        // ViewModelProvider(this) scopes the view model to this activity, so it outlives
        // configuration changes, and observers registered with this are removed when the activity
        // is destroyed.
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        sessionManager.SessionManager(this)

        data.clear()
        adapter = PaymentAdapter(this, data, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.hasFixedSize()
        recycler_view.isNestedScrollingEnabled = false
        recycler_view.adapter = adapter

        // The list is emptied first, so a null response or a status other than "1" leaves it empty.
        viewModel.call_payment().observe(this, Observer {
            data.clear()
            if (it == null) {
                return@Observer
            }
            if (it.status == "1") {
                data.clear()
                // If status is "1" but data is null, the !! throws a NullPointerException.
                data.addAll(it.data!!)
                // The whole list was replaced, so every row is rebound instead of notifying single
                // insertions.
                adapter.notifyDataSetChanged()
            }
        })

        // Every emission builds and shows a new dialog, so repeated network errors stack dialogs.
        viewModel.mShowNetworkError.observe(this, Observer {
            AlertDialog.Builder(this)
                    .setMessage(R.string.app_no_internet_msg)
                    .show()
        })
        viewModel.mShowApiError.observe(this, Observer {
            set_toast(it)
        })
        viewModel.mShowProgressBar.observe(this, Observer {
            // True makes the loader visible and plays it; false pauses it before hiding it.
            if (it) {
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            } else {
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }

        })

        skip.setOnClickListener {
            startActivity(Intent(this, NavigationActivity::class.java))
            // finishAffinity finishes this activity and those below it in the task, so back from
            // NavigationActivity does not return here.
            finishAffinity()
        }

    }

    private fun set_toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onStop() {
        super.onStop()
        // Cancellation runs each time the screen stops being visible, not only when it is
        // destroyed.
        RestClient.getInstance().cancel()
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this activity; NavigationActivity is then started and the
        // task cleared, as the skip button does.
        super.onBackPressed()
        startActivity(Intent(this, NavigationActivity::class.java))
        finishAffinity()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun recyclerViewListClicked(v: View, id: Int, amount: String, title: String) {
        val intent = Intent(this, PayuMoneyActivity::class.java)
        intent.putExtra("amount", amount)
        intent.putExtra("title", title)
        // The plan id is sent as a string, while amount and title pass through unchanged under
        // their own keys.
        intent.putExtra("id",id.toString())
        startActivity(intent)
        System.currentTimeMillis().toString()
        val userId: String? = sessionManager.userID

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("requestCode", resultCode.toString())

        // Only results for PayUmoneyFlowManager's payment request code are handled; RESULT_OK with
        // an intent goes on to the status check, RESULT_CANCELED shows the failure dialog, and any
        // other result is ignored.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            val transactionResponse: TransactionResponse? = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE)
            val resultModel: ResultModel? = data.getParcelableExtra("result")

            Log.d("requestCode", transactionResponse.toString())
            // A missing response or payuResponse shows no dialog, and so does any status other
            // than the three checked below.
            if (transactionResponse != null && transactionResponse.payuResponse != null) {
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
        } else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_CANCELED) {
            pay_cancel_dialogue()
        }
    }
    /**
     * Used for both cancelled and failed payments; with setCancelable(false) only the Ok button
     * closes it.
     */
    fun pay_cancel_dialogue() {
        val mMaterialDialog: MaterialDialog = MaterialDialog.Builder(this)
                .setTitle("Failed")
                .setMessage("Payment was Failed!")
                .setCancelable(false)
                .setAnimation(R.raw.failed)
                .setPositiveButton("Ok", AbstractDialog.OnClickListener { dialogInterface: DialogInterface, which: Int ->

                    dialogInterface.dismiss()
                })
                .build()

        mMaterialDialog.show()
    }
    /**
     * Both buttons only dismiss the dialog; neither starts another screen.
     */
    fun pay_success_dialogue() {
        val mMaterialDialog = MaterialDialog.Builder(this)
            .setTitle("Success")
            .setMessage("Your Payment paid Successfully")
            .setCancelable(false)
            .setAnimation(R.raw.success)
            .setPositiveButton("Ok") { dialogInterface: DialogInterface, which: Int ->
                dialogInterface.dismiss()
            }

            .setNegativeButton("Cancel") { dialogInterface: DialogInterface, which: Int ->
                dialogInterface.dismiss()
            }
            .build()
        mMaterialDialog.show()
    }
}
