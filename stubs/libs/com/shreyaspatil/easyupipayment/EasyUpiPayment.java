// Stand-in for the EasyUpiPayment library (billing): the app only declares one and detaches its listener; no UPI payment exists here.
package com.shreyaspatil.easyupipayment;

public class EasyUpiPayment {
    /** No payment is ever started, so there is no listener to detach. */
    public void removePaymentStatusListener() {
    }
}
