/*
 * Tests FileUtils on failing input. A download from a one-shot local socket server is cut off
 * partway, and the URL helpers must then return null and report no cached file. A bitmap saved
 * into a directory that was never created must not appear on disk.
 */
package com.caltefen.dm.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aDownloadCutOffLeavesNoFileAndReturnsNoName() throws Exception {
        // Port 0 lets the system choose a free port, and binding to loopback keeps the server
        // local.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> { // a connection that drops after the first chunk
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    // Reads the request byte by byte until a newline is followed by a carriage
                    // return, the start of the blank line that ends the headers, so the reply is
                    // sent only after the request has arrived.
                    for (int last = 0, c; (c = in.read()) != -1 && !(last == '\n' && c == '\r'); last = c) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // Declares chunked encoding and sends one 3-byte chunk without the closing
                    // zero-length chunk, so closing the socket leaves the body incomplete.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            peer.start();
            Application app = RuntimeEnvironment.getApplication();
            String dir = FileUtils.getImageCachePath(app) + "/";
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/cover.png";

            // The failed fetch must return no name, and the check afterwards must find no file, so
            // no partial file may be kept.
            assertNull(FileUtils.getFileByUrl(app, url, dir, false));
            assertFalse(FileUtils.checkFileByUrl(app, url, dir, "").IsHave);
            peer.join();
        }
    }

    @Test
    public void aBitmapWithNowhereToGoIsNotSaved() {
        // The "missing" subdirectory is never created, so saveMyBitmap has no directory to write
        // into.
        File target = new File(FileUtils.getImageCachePath(RuntimeEnvironment.getApplication()), "missing/cover.png");
        FileUtils.saveMyBitmap(target.getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertFalse(target.exists());
    }
}
