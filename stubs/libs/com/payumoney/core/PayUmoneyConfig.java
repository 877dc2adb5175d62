// Stand-in for the PayUmoney SDK (billing, always unpaid unless a test answers): shared settings of the payment screen.
package com.payumoney.core;

public class PayUmoneyConfig {
    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    private String payUmoneyActivityTitle;
    private String doneButtonText;

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    public String getPayUmoneyActivityTitle() {
        return payUmoneyActivityTitle;
    }

    public void setPayUmoneyActivityTitle(String title) {
        payUmoneyActivityTitle = title;
    }

    public String getDoneButtonText() {
        return doneButtonText;
    }

    public void setDoneButtonText(String text) {
        doneButtonText = text;
    }
}
