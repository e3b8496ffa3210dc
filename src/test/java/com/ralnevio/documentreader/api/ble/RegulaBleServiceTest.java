/*
 * Checks that the BLE service still starts and runs when the BLE device library is absent. After
 * create, its wrapper holds no manager. A start command still returns START_STICKY, and the
 * wrapper reports no connection before the controller destroys the service.
 */
package com.ralnevio.documentreader.api.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RegulaBleServiceTest {

    @Test
    public void withoutTheBleDeviceLibraryTheServiceRunsWithNoDevice() {
        ServiceController<RegulaBleService> controller = Robolectric.buildService(RegulaBleService.class).create();
        RegulaBleService service = controller.get();

        assertNull(service.getBleWrapper().getBleManager());
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertEquals(false, service.getBleWrapper().isConnected());
        controller.destroy();
    }
}
