package com.joy.zx_qrcode;

import android.content.Intent;

import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.ConsumeCaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Scans a contract's payment code, a JSON object holding the fields below, and opens the payment
 * screen with them.
 */
public class CaptureActivitytwo extends CaptureActivity {
    private static final String[] KEYS = {application.corporatename, application.corporateid,
            application.storename, application.storeid, application.contractnumber, application.money,
            application.timedate, application.memo};

    @Override
    protected void onCode(String code) {
        Intent intent = new Intent(this, ConsumeCaptureActivity.class);
        try {
            JsonObject json = new Gson().fromJson(code, JsonObject.class);
            for (String key : KEYS) {
                intent.putExtra(key, json.get(key).getAsString());
            }
        } catch (RuntimeException e) {
            // Not a JSON object, or a field is missing or not a plain value.
            application.T("不是有效的合同二维码");
            rescan();
            return;
        }
        startActivity(intent);
        finish();
    }
}
