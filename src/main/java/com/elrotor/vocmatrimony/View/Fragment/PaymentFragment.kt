/*
 * Loads a list of payment options through PaymentViewModel into a RecyclerView and opens
 * PayuMoneyActivity with the chosen option's amount, title and id. onCreateView builds the adapter
 * over the fragment's `data` list, and the payment observer changes that list in place before
 * notifying the adapter. Other observers show a no-internet dialog, an error toast, or toggle a
 * Lottie loader. onActivityResult turns a PayUmoney result into a success or failure dialog.
 * onStop cancels RestClient requests and onDestroy removes the UPI status listener if one is set.
 */
package com.elrotor.vocmatrimony.View.Fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.payumoney.core.entity.TransactionResponse
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager
import com.payumoney.sdkui.ui.utils.ResultModel
import com.shreyaspatil.easyupipayment.EasyUpiPayment
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Activity.PayuMoneyActivity
import com.elrotor.vocmatrimony.View.Adapter.PaymentAdapter
import com.elrotor.vocmatrimony.interfaces.PaymentRecyclerViewClickListener
import com.elrotor.vocmatrimony.model.PaymentModel
import com.elrotor.vocmatrimony.networks.RestClient
import com.elrotor.vocmatrimony.utils.AppConstants
import com.elrotor.vocmatrimony.utils.SessionManager
import com.elrotor.vocmatrimony.viewmodel.PaymentViewModel

import dev.shreyaspatil.MaterialDialog.MaterialDialog
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface

class PaymentFragment : Fragment(), PaymentRecyclerViewClickListener {

    lateinit var viewModel : PaymentViewModel

    lateinit var recycler_view : RecyclerView

    lateinit var loader : LottieAnimationView

    var sessionManager : SessionManager = SessionManager()

    var appConstants : AppConstants = AppConstants()

    /**
     * Rows shown by the adapter. It is cleared and refilled rather than reassigned, so the list
     * the adapter was built with is the one that changes.
     */
    var data : ArrayList<PaymentModel.Data> = ArrayList()

    lateinit var adapter : PaymentAdapter

    /**
     * Stays null unless assigned. The safe call in onDestroy skips the null case.
     */
    var easyUpiPayment : EasyUpiPayment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_payment, container, false)
        recycler_view = view.findViewById(R.id.recycler_view)
        loader = view.findViewById(R.id.loader)
        viewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        // Gives the session manager a context before getUserID is read in the click handler.
        sessionManager.SessionManager(requireContext())
        // The fragment instance and this list can outlive its view, so old rows are dropped before
        // a new view is filled.
        data.clear()
        adapter = PaymentAdapter(
            requireContext(), data, this@PaymentFragment
        )
        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        recycler_view.hasFixedSize()
        recycler_view.isNestedScrollingEnabled = false
        recycler_view.adapter = adapter

        // Each emission first empties the list. Only a non-null response with status "1" refills
        // it and notifies the adapter, so any other status leaves the list empty without a notify
        // call.
        viewModel.call_payment().observe(viewLifecycleOwner) {
            data.clear()
            if (it!=null){
                if (it.status== "1"){
                    data.clear()
                    data.addAll(it.data)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Shows the dialog on every emission and does not check the Boolean value.
        viewModel.mShowNetworkError.observe(viewLifecycleOwner, { showNetworkError: Boolean? ->

            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.app_no_internet_msg)
                    .show()

        })

        viewModel.mShowApiError.observe(viewLifecycleOwner, { errorMessage: String? ->

            set_toast(errorMessage)

        })

        // The !! throws if null is ever posted. True shows the loader and plays it; false pauses
        // the animation and then hides the view.
        viewModel.mShowProgressBar.observe(viewLifecycleOwner, { showProgressBar: Boolean? ->

            if (showProgressBar!!){
                loader.visibility = View.VISIBLE
                loader.playAnimation()
            }
            else{
                loader.pauseAnimation()
                loader.visibility = View.GONE
            }

        })

        return view
    }

    private fun set_toast(message : String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Cancels through the shared RestClient instance each time the fragment stops, including when
     * another activity covers it.
     */
    override fun onStop() {
        super.onStop()
        RestClient.getInstance().cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        easyUpiPayment?.removePaymentStatusListener()
    }

    /**
     * Sends amount, title and id to PayuMoneyActivity as String extras, with id converted from
     * Int.
     */
    override fun recyclerViewListClicked(v: View, id: Int, amount: String, title: String) {

        val intent = Intent(requireContext(), PayuMoneyActivity::class.java)
        intent.putExtra("amount",amount)
        intent.putExtra("title",title)
        intent.putExtra("id",id.toString())
        startActivity(intent)

        val transactionID = System.currentTimeMillis().toString()
        val userid = sessionManager.getUserID()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("requestCode", resultCode.toString())
        // Only the PayUmoney request code with RESULT_OK and non-null data is parsed. The same
        // code with RESULT_CANCELED goes straight to the failure dialog, and any other result is
        // ignored.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            val transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE) as TransactionResponse?
            val resultModel = data.getParcelableExtra("result") as ResultModel?
            Log.d("requestCode", transactionResponse.toString())
            // A null response or a null payuResponse shows nothing. SUCCESSFUL shows the success
            // dialog, CANCELLED and FAILED both show the failure dialog, and any other status
            // shows nothing.
            if (transactionResponse?.payuResponse != null){
                if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.SUCCESSFUL) {
                    pay_success_dialogue()
                }
                else if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.CANCELLED) {
                   pay_cancel_dialogue()
                }

                else if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.FAILED) {
                    pay_cancel_dialogue()
                }
            }

        } else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_CANCELED) {
            pay_cancel_dialogue()
        }
    }

    /**
     * Not cancelable, so the Ok button is the only way to close it.
     */
    fun pay_cancel_dialogue(){
        val mDialog = MaterialDialog.Builder(requireActivity())
                .setTitle("Failed")
                .setMessage("Payment was Failed!")
                .setCancelable(false)
                .setAnimation(R.raw.failed)
                .setPositiveButton("Ok") { dialogInterface: DialogInterface?, i: Int -> dialogInterface!!.dismiss() }
                .build()
        mDialog.show()
    }

    /**
     * Also not cancelable. Both buttons only dismiss the dialog, so Cancel has no other effect
     * here.
     */
    fun pay_success_dialogue(){
        val mDialog = MaterialDialog.Builder(requireActivity())
                .setTitle("Success")
                .setMessage("Your Payment paid Successfully")
                .setCancelable(false)
                .setAnimation(R.raw.success)
                .setPositiveButton("Ok") { dialogInterface: DialogInterface?, i: Int -> dialogInterface!!.dismiss() }
                .setNegativeButton("Cancel") { dialogInterface: DialogInterface?, i: Int -> dialogInterface!!.dismiss() }
                .build()
        mDialog.show()
    }

}
