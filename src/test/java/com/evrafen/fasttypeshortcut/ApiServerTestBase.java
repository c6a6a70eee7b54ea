/*
 * Gives each sync test its own local API server and a way to wait for the app's response dialogs.
 * startServer runs before each test and points the app's requests at the server through a system
 * property, and stopServer undoes both. Tests drive the app, call awaitAlert to let queued
 * main-thread work finish, then check the server's state with call, which goes around the app.
 */
package com.evrafen.fasttypeshortcut;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

/** Starts the stand-in API server, points the app at it, and waits for the app's alerts. */
public abstract class ApiServerTestBase {

    protected ApiServer server;
    protected String base;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer(0);
        // base is built from the port the server reports rather than from a fixed one.
        base = "http://127.0.0.1:" + server.getPort();
        System.setProperty(ANRequest.HOST_PROPERTY, base);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the host setting does not outlive this test.
        System.clearProperty(ANRequest.HOST_PROPERTY);
    }

    /**
     * Idles the main looper until an alert with this title is shown (any or none for null) and
     * no request is under way (no progress dialog showing), ten seconds at most.
     */
    protected static AlertDialog awaitAlert(String title) throws InterruptedException {
        // 500 rounds of about 20 ms sleep make up the ten-second limit.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog found = null;
            boolean busy = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialog.isShowing()) continue;
                // An open progress dialog means a request is still running, so the wait goes on
                // even after the alert is found.
                busy |= dialog instanceof ProgressDialog;
                // String.valueOf turns a missing title into the text null, so a null title never
                // sets found.
                if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).equals(title)) {
                    found = (AlertDialog) dialog;
                }
            }
            // With title null this returns null as soon as nothing is busy.
            if ((title == null || found != null) && !busy) return found;
            Thread.sleep(20);
        }
        fail("no alert " + title);
        return null;
    }

    /** A request of the test's own, straight to the server: the status and the body. */
    protected String call(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // For statuses of 400 and above the body is on the error stream.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // A three-digit status and a space come first, as in "200 {...}", which is why callers
            // strip four characters.
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
