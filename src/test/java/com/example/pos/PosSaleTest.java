/*
 * Covers the keypad sale and the contract QR payment. The first test opens the keypad sale with
 * each Type extra and checks that only the matching card-type button shows and sets CARDTYPE. The
 * second gives the payment screen the contract's fields as extras and checks its request and
 * result. The third renders CONTRACT as a QR code into a camera preview frame and checks that the
 * scanner starts the payment screen with those fields.
 */
package com.example.pos;

import static com.example.pos.Pos.answer;
import static com.example.pos.Pos.intent;
import static com.example.pos.Pos.request;
import static com.example.pos.Pos.started;
import static com.example.pos.Pos.tap;
import static com.example.pos.Pos.text;
import static com.example.pos.Pos.tile;
import static com.example.pos.Pos.toast;
import static com.example.pos.Pos.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.allinpay.usdk.core.data.RequestData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.consume.ConsumeActivity;
import com.example.usdkpay.consume.ConsumeCaptureActivity;
import com.example.usdkpay.consume.ConsumeMainActivity;
import com.example.usdkpay.failui.FailActivity;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.joy.zx_qrcode.CaptureActivitytwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The keypad sale and scan-to-pay. */
@RunWith(RobolectricTestRunner.class)
public class PosSaleTest {

    /**
     * The contract JSON on the scan path; each field becomes an intent extra, and money is sent as
     * AMOUNT exactly as given.
     */
    private static final String CONTRACT = "{\"corporatename\":\"侨房置业\",\"corporateid\":\"C01\","
            + "\"storename\":\"一店\",\"storeid\":\"S01\",\"contractnumber\":\"HT2024001\","
            + "\"money\":\"150000\",\"timedate\":\"2024-03-15\",\"memo\":\"首付\"}";

    @Test
    public void keypadSaleSendsTheChosenCardTypeAndShowsTheAnswer() {
        String[] cardTypes = {"BANK", "ALIPAY", "WECHAT"};
        // Type 1 to 3 expects cardTypes[type - 1], and only button type - 1 visible.
        for (int type = 1; type <= 3; type++) {
            ConsumeActivity sale = Robolectric.buildActivity(ConsumeActivity.class,
                    intent(ConsumeActivity.class).putExtra("Type", type)).setup().get();
            int[] buttons = {R.id.selecet1, R.id.selecet2, R.id.selecet3};
            for (int button = 1; button <= 3; button++) {
                assertEquals(button == type ? View.VISIBLE : View.GONE, sale.findViewById(buttons[button - 1]).getVisibility());
            }
            tap(sale, R.id.shuerbtn);
            assertEquals("请输入金额", toast());
            // Typed as cents: 12345 shows and is sent as 123.45.
            type(sale, "12345");
            assertEquals("123.45", text(sale, R.id.content_ed));
            tap(sale, R.id.shuerbtn);
            RequestData request = request(sale);
            assertEquals(cardTypes[type - 1], request.getValue("CARDTYPE"));
            assertEquals("1", request.getValue("TRANSTYPE"));
            assertEquals("123.45", request.getValue("AMOUNT"));
            // Only the last pass is answered; each earlier sale is its own activity and its intent
            // is left unread.
            if (type == 3) {
                FailActivity result = answer(sale, 0, "REJCODE", "00", "REJCODE_CN", "交易成功",
                        "CARDNO", "6222021234567890", "AMOUNT", "12345", "TRACE_NO", "000017");
                assertEquals("下单支付", text(result, R.id.text_type));
                assertEquals("交易成功", text(result, R.id.text_result));
                assertEquals("622202*********7890", text(result, R.id.cardnumber));
                assertEquals("￥123.45", text(result, R.id.AMOUNTnumber));
                assertTrue(sale.isFinishing());
            }
        }
    }

    @Test
    public void contractCodePaysItsAmountAsGivenAndClosesTheSaleMenu() {
        ConsumeMainActivity menu = Robolectric.buildActivity(ConsumeMainActivity.class).setup().get();
        tile(menu, R.id.appointmentui_gridview, 0);
        assertEquals(ConsumeActivity.class.getName(), started(menu));
        tile(menu, R.id.appointmentui_gridview, 1);
        assertEquals(CaptureActivitytwo.class.getName(), started(menu));

        Intent scanned = intent(ConsumeCaptureActivity.class);
        // Every JSON value is a string, so the raw HashMap from Gson holds strings that putExtra
        // takes.
        Map<String, String> fields = new Gson().fromJson(CONTRACT, HashMap.class);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            scanned.putExtra(field.getKey(), field.getValue());
        }
        ConsumeCaptureActivity pay = Robolectric.buildActivity(ConsumeCaptureActivity.class, scanned).setup().get();
        assertEquals("合同编号：HT2024001", text(pay, R.id.contractnumber));
        // The screen shows money as given, and AMOUNT 150000 is sent unchanged, while the result
        // screen reads the answer's 150000 as fen, ￥1500.
        assertEquals("金额：￥150000", text(pay, R.id.money));
        // selecet2 picks ALIPAY.
        tap(pay, R.id.selecet2);
        tap(pay, R.id.shuerbtn);
        RequestData request = request(pay);
        assertEquals("ALIPAY", request.getValue("CARDTYPE"));
        assertEquals("1", request.getValue("TRANSTYPE"));
        assertEquals("150000", request.getValue("AMOUNT"));
        // Paying from the scan screen closes the sale menu.
        assertTrue(menu.isFinishing());

        FailActivity result = answer(pay, 0, "REJCODE", "00", "REJCODE_CN", "交易成功",
                "CARDNO", "6222021234567890", "AMOUNT", "150000");
        assertEquals("扫码下单支付", text(result, R.id.text_type));
        assertEquals("￥1500", text(result, R.id.AMOUNTnumber));
    }

    @Test
    public void scannedContractFrameOpensThePaymentScreen() throws Exception {
        CaptureActivitytwo scanner = Robolectric.buildActivity(CaptureActivitytwo.class).setup().get();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix code = new QRCodeWriter().encode(CONTRACT, BarcodeFormat.QR_CODE, 400, 400, hints);
        // An NV21 frame of 640 by 480: a 307200-byte luma plane followed by 153600 chroma bytes,
        // 460800 in all; filling with 128 leaves the chroma neutral.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 400 by 400 code sits at x 120 to 519 and y 40 to 439; dark modules get luma
                // 0 and everything else 255, including the quiet zone.
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                nv21[y * 640 + x] = dark ? 0 : (byte) 255;
            }
        }
        // The scanner's camera field is read by reflection, so the frame can be pushed through its
        // preview callback as if the camera had captured it.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(nv21);

        // Decoding the frame starts the payment screen with the JSON fields as string extras and
        // finishes the scanner.
        Intent pay = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ConsumeCaptureActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("150000", pay.getStringExtra("money"));
        assertEquals("侨房置业", pay.getStringExtra("corporatename"));
        assertTrue(scanner.isFinishing());
    }
}
