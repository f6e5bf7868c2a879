package com.dalsafen.photosrecovery.Utill.Opeartions;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Global.ConstantHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** The debug logger: a start command starts a logger thread that writes the day's log file. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
    @Test
    public void aLoggerThatEndedIsStartedAgainByTheNextStartCommand() throws Exception {
        File log = new File(Device.app().getFilesDir(), "Logs");
        ConstantHandler.IsDebug = true;
        try {
            ServiceController<LogService> service = Robolectric.buildService(LogService.class).create().startCommand(0, 1);
            log = new File(log, ConstantHandler.LastLogdate);
            assertTrue(log.isFile());
            // no logcat on this host, so the logger thread ends at once
            while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof LogService.LogDumper))
                Thread.sleep(10);
            log.delete();
            service.startCommand(0, 2);
            assertTrue(log.isFile());
        } finally {
            ConstantHandler.IsDebug = false;
        }
    }
}
