// Stand-in for the payment terminal SDK's BaseData: a key-value record and the card and
// transaction type codes the POS screens send. The codes are this project's own, numbered as
// FailActivity numbers each transaction; the terminal's app is played by the host.
package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.HashMap;

public class BaseData implements Serializable {

    public static final String CARDTYPE_BANKCARD = "BANK";
    public static final String CARDTYPE_MANAGER = "MANAGER";
    public static final String CARDTYPE_ALP = "ALIPAY";
    public static final String CARDTYPE_WXP = "WECHAT";

    public static final String TRANSTYPE_SALE = "1";
    public static final String TRANSTYPE_GET_BALANCE = "2";
    public static final String TRANSTYPE_REFUND = "3";
    public static final String TRANSTYPE_VOID = "4";
    public static final String TRANSTYPE_PRINT_PAPER = "7";
    public static final String TRANSTYPE_CONFIG_PARA = "8";
    public static final String TRANSTYPE_AUTH = "9";
    public static final String TRANSTYPE_AUTH_CM = "10";
    public static final String TRANSTYPE_AUTH_VOID = "11";
    public static final String TRANSTYPE_AUTH_CM_VOID = "12";
    public static final String TRANSTYPE_LOGON = "13";
    public static final String TRANSTYPE_SETTLE = "14";
    public static final String TRANSTYPE_REPRINT = "17";
    public static final String TRANSTYPE_REPRINT_SETTLE = "18";

    private final HashMap<String, String> values = new HashMap<String, String>();

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
