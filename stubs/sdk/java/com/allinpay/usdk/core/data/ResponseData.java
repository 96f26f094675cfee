// Stand-in for the payment terminal SDK's ResponseData: the answer returned as extra RESPONSE.
package com.allinpay.usdk.core.data;

public class ResponseData extends BaseData {
}
