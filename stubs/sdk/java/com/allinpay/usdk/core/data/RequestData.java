// Stand-in for the payment terminal SDK's RequestData: the request handed over as extra REQUEST.
package com.allinpay.usdk.core.data;

public class RequestData extends BaseData {
}
