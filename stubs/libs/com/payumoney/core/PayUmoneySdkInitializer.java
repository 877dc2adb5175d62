// Stand-in for the PayUmoney SDK (billing, always unpaid unless a test answers): the payment parameters and their builder.
package com.payumoney.core;

import java.io.Serializable;

public class PayUmoneySdkInitializer {

    public static class PaymentParam implements Serializable {
        private final String amount;
        private final String txnId;
        private final String phone;
        private final String productName;
        private final String firstName;
        private final String email;
        private final String sUrl;
        private final String fUrl;
        private final String[] udf;
        private final boolean debug;
        private final String key;
        private final String merchantId;
        private String merchantHash;

        PaymentParam(Builder b) {
            amount = b.amount;
            txnId = b.txnId;
            phone = b.phone;
            productName = b.productName;
            firstName = b.firstName;
            email = b.email;
            sUrl = b.sUrl;
            fUrl = b.fUrl;
            udf = b.udf.clone();
            debug = b.debug;
            key = b.key;
            merchantId = b.merchantId;
        }

        public String getMerchantHash() {
            return merchantHash;
        }

        public void setMerchantHash(String merchantHash) {
            this.merchantHash = merchantHash;
        }

        public String getAmount() {
            return amount;
        }

        public String getTxnId() {
            return txnId;
        }

        public String getPhone() {
            return phone;
        }

        public String getProductName() {
            return productName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getEmail() {
            return email;
        }

        public String getsUrl() {
            return sUrl;
        }

        public String getfUrl() {
            return fUrl;
        }

        /** n from 1 to 10. */
        public String getUdf(int n) {
            return udf[n - 1];
        }

        public boolean isDebug() {
            return debug;
        }

        public String getKey() {
            return key;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public static class Builder {
            private String amount;
            private String txnId;
            private String phone;
            private String productName;
            private String firstName;
            private String email;
            private String sUrl;
            private String fUrl;
            private final String[] udf = new String[10];
            private boolean debug;
            private String key;
            private String merchantId;

            public Builder setAmount(String amount) {
                this.amount = amount;
                return this;
            }

            public Builder setTxnId(String txnId) {
                this.txnId = txnId;
                return this;
            }

            public Builder setPhone(String phone) {
                this.phone = phone;
                return this;
            }

            public Builder setProductName(String productName) {
                this.productName = productName;
                return this;
            }

            public Builder setFirstName(String firstName) {
                this.firstName = firstName;
                return this;
            }

            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }

            public Builder setsUrl(String sUrl) {
                this.sUrl = sUrl;
                return this;
            }

            public Builder setfUrl(String fUrl) {
                this.fUrl = fUrl;
                return this;
            }

            public Builder setUdf1(String v) { udf[0] = v; return this; }
            public Builder setUdf2(String v) { udf[1] = v; return this; }
            public Builder setUdf3(String v) { udf[2] = v; return this; }
            public Builder setUdf4(String v) { udf[3] = v; return this; }
            public Builder setUdf5(String v) { udf[4] = v; return this; }
            public Builder setUdf6(String v) { udf[5] = v; return this; }
            public Builder setUdf7(String v) { udf[6] = v; return this; }
            public Builder setUdf8(String v) { udf[7] = v; return this; }
            public Builder setUdf9(String v) { udf[8] = v; return this; }
            public Builder setUdf10(String v) { udf[9] = v; return this; }

            public Builder setIsDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setMerchantId(String merchantId) {
                this.merchantId = merchantId;
                return this;
            }

            /**
             * In this stub only these four fields are checked, so a blank key, merchantId, email
             * or phone still builds, and merchantHash is never checked at all.
             */
            public PaymentParam build() throws Exception {
                require(amount, "amount");
                require(txnId, "txnId");
                require(sUrl, "sUrl");
                require(fUrl, "fUrl");
                return new PaymentParam(this);
            }

            private static void require(String value, String name) throws Exception {
                if (value == null || value.trim().isEmpty()) {
                    throw new Exception(name + " is empty");
                }
            }
        }
    }
}
