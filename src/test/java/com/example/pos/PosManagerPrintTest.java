/*
 * Covers the manager menu's tiles and the reprint menu, building each screen with Robolectric and
 * reading the RequestData handed to the terminal app. The result screen's top bar separates
 * success (REJCODE 00, tobars) from the refusal code tried here (topbar). The last part checks
 * that a voucher number entered for one reprint does not appear in later requests from new
 * screens.
 */
package com.example.pos;

import static com.example.pos.Pos.answer;
import static com.example.pos.Pos.request;
import static com.example.pos.Pos.started;
import static com.example.pos.Pos.tap;
import static com.example.pos.Pos.text;
import static com.example.pos.Pos.tile;
import static com.example.pos.Pos.toast;
import static com.example.pos.Pos.topBar;
import static com.example.pos.Pos.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.qiaofangbao.R;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.managerui.ManagerActivity;
import com.example.usdkpay.printui.PrintActivity;
import com.example.usdkpay.printui.PrintCreatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The manager's sign-on, settlement and key download; the reprints. */
@RunWith(RobolectricTestRunner.class)
public class PosManagerPrintTest {

    @Test
    public void managerTilesSendTheirTransactionAndShowTheirType() {
        // Index i of both arrays belongs to grid tile i.
        String[] transTypes = {"13", "14", "126"};
        String[] titles = {"签到", "结算", "主密钥下载"};
        for (int tile = 0; tile < 3; tile++) {
            // A new manager screen for each tile, because sending a request finishes the screen,
            // as the isFinishing check below shows.
            ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
            tile(manager, R.id.appointmentui_gridview, tile);
            // request() only peeks at the started intent, so it can be read twice before answer()
            // takes it off the queue.
            assertEquals("BANK", request(manager).getValue("CARDTYPE"));
            assertEquals(transTypes[tile], request(manager).getValue("TRANSTYPE"));
            FailActivity result = answer(manager, 0, "REJCODE", "00", "REJCODE_CN", "成功");
            assertEquals(titles[tile], text(result, R.id.text_type));
            assertEquals("成功", text(result, R.id.text_result));
            assertEquals(R.drawable.tobars, topBar(result));
            assertTrue(manager.isFinishing());
        }
        ManagerActivity refused = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        tile(refused, R.id.appointmentui_gridview, 0);
        // REJCODE 05 gives the failure bar even with result code 0.
        assertEquals(R.drawable.topbar, topBar(answer(refused, 0, "REJCODE", "05", "REJCODE_CN", "拒绝")));
    }

    @Test
    public void reprintLastByVoucherAndSettlement() {
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class).setup().get();
        tile(print, R.id.appointmentui_gridview, 0);
        // Tile 0 reprints the last voucher (17), tile 2 the settlement slip (18), and tile 1 opens
        // the voucher entry screen.
        assertEquals("17", request(print).getValue("TRANSTYPE"));
        FailActivity last = answer(print, 0, "REJCODE", "00", "REJCODE_CN", "打印完成");
        assertEquals("打印", text(last, R.id.text_type));
        assertEquals(R.drawable.tobars, topBar(last));
        tile(print, R.id.appointmentui_gridview, 2);
        assertEquals("18", request(print).getValue("TRANSTYPE"));
        FailActivity settlement = answer(print, 0, "REJCODE", "05", "REJCODE_CN", "缺纸");
        assertEquals("重打结算单", text(settlement, R.id.text_type));
        assertEquals(R.drawable.topbar, topBar(settlement));

        tile(print, R.id.appointmentui_gridview, 1);
        assertEquals(PrintCreatActivity.class.getName(), started(print));
        PrintCreatActivity voucher = Robolectric.buildActivity(PrintCreatActivity.class).setup().get();
        tap(voucher, R.id.shuerbtn);
        assertEquals("请输入凭证号", toast());
        // The field holds 13 digits: 0001234567890 fills it, the next 1 is dropped, x deletes the
        // final 0, and 9 takes its place, giving 0001234567899.
        type(voucher, "00012345678901x9");
        assertEquals("0001234567899", text(voucher, R.id.content_ed));
        tap(voucher, R.id.shuerbtn);
        assertEquals("17", request(voucher).getValue("TRANSTYPE"));
        assertEquals("0001234567899", request(voucher).getValue("ORIG_TRACE_NO"));
        // Sending the voucher reprint closes the reprint menu behind it.
        assertTrue(print.isFinishing());
        FailActivity byVoucher = answer(voucher, 0, "REJCODE", "00", "REJCODE_CN", "打印完成");
        // Both this reprint and reprint last send TRANSTYPE 17, but their result titles differ.
        assertEquals("重打印", text(byVoucher, R.id.text_type));
        assertEquals(R.drawable.tobars, topBar(byVoucher));

        // After a reprint by voucher, reprint last asks for the last voucher, not that one, and the
        // manager's sign-on carries no voucher number.
        PrintActivity again = Robolectric.buildActivity(PrintActivity.class).setup().get();
        tile(again, R.id.appointmentui_gridview, 0);
        assertEquals("17", request(again).getValue("TRANSTYPE"));
        // ORIG_TRACE_NO must be absent here, not carried over from the voucher reprint above.
        assertNull(request(again).getValue("ORIG_TRACE_NO"));
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        tile(manager, R.id.appointmentui_gridview, 0);
        assertNull(request(manager).getValue("ORIG_TRACE_NO"));
    }
}
