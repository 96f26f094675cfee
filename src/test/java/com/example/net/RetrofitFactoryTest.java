/*
 * Checks the network layer's error path against the local AgencyServer that TestSupport starts
 * before each test and stops after it. The test asks QiaofangDataProvier for menu data with a null
 * argument and waits on the main looper until dataError fires. It then checks that the ErrorInfo
 * carries the server's code and message, and that the same message was shown as the latest toast.
 */
package com.example.net;

import static org.junit.Assert.assertEquals;

import com.example.TestSupport;
import com.example.bean.DataProvider;
import com.example.bean.ErrorInfo;
import com.example.bean.MenuData;
import com.example.bean.http.QiaofangDataProvier;
import com.example.stubserver.AgencyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The network layer's error path: a refused request's body becomes the ErrorInfo and the toast. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {
    private AgencyServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also points the app's address fields at this server, so it has to run before
        // any request is made.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusedRequestHandsTheServersCodeAndMessageToDataError() throws Exception {
        // A one-slot array lets the anonymous callback write a result the test can read, since it
        // may only capture effectively final locals; the slot stays null until dataError runs.
        final ErrorInfo[] error = new ErrorInfo[1];
        new QiaofangDataProvier().getMenuData(null, new DataProvider<MenuData>() {
            @Override
            public void dataSuccess(MenuData result) {
            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                error[0] = errorInfo;
            }
        });
        // The answer arrives on another thread, so waitUntil sleeps and idles the main looper
        // until the slot is filled, and fails after ten seconds.
        TestSupport.waitUntil(() -> error[0] != null);
        assertEquals(400, error[0].code);
        assertEquals("缺少参数openId", error[0].message);
        assertEquals("缺少参数openId", ShadowToast.getTextOfLatestToast());
    }
}
