/*
 * Drives the logger manager through configuration, one write and one send. initLogger reads a JSON
 * config whose deviceLogConf object holds the collect and send settings. A log call is then
 * appended to the current log file under the root directory. sendLogFile reports its outcome as a
 * Bundle in a message to the given handler.
 */
package com.dalleria.common.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OPLoggerManagerTest {

    // The collect switch, the send modes and the zip password are hidden blank strings: collection
    // is on for a blank "deviceLogCollect", and the zip step stops at the blank password.
    @Test
    public void collectedLogIsWrittenThenZipStopsAtBlankPassword() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every setting is given as a string, including the numeric ones.
        JSONObject conf = new JSONObject().put("deviceLogCollect", "").put("maxSize", "1")
                .put("sendMode", "1").put("sendConstraint", "1");
        JSONObject config = new JSONObject().put("deviceLogConf", conf).put("userId", "u1")
                .put("siteId", "s1").put("", "svc1");
        OPLoggerManager manager = OPLoggerManager.getInstance();
        manager.initLogger(context, config);
        assertTrue(OPLoggerManager.GetIsCollectLog());
        assertTrue(manager.getIsSendLog());

        OnePassLogger.i("Test", "step", "hello log");
        // setLogFileName returns the current file name, which is joined with the root directory to
        // find the line just written.
        File log = new File(manager.getRootDirPath(), manager.setLogFileName());
        // A written line takes the form level/tag [step] message.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("I/Test [step] hello log"));

        // A one-slot array lets the lambda store the bundle it receives.
        Bundle[] result = new Bundle[1];
        manager.sendLogFile(new Handler(Looper.getMainLooper(), msg -> {
            result[0] = msg.getData();
            return true;
        }));
        // The handler runs on the main looper, so the looper must be idled before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default is true, so a missing key fails this check as well as a reported true.
        assertFalse(result[0].getBoolean("sendResult", true));
        // getFileList returns null for the zip directory, so no listing exists after the failed
        // zip step.
        assertTrue(manager.getFileList(manager.getZipDirPath()) == null);
    }
}
