package com.cyretix.anybox.bean;

/**
 * The "result" text of the Alipay SDK's payV2 answer: {"alipay_trade_app_pay_response": {"code": ...}}.
 */
public class AlipayResultInfo {

    public static class AlipayResult {
        private AlipayresponseResult alipay_trade_app_pay_response;

        public AlipayresponseResult getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        /** 10000 is a paid order. */
        public static class AlipayresponseResult {
            private int code;

            public int getCode() {
                return code;
            }
        }
    }
}
