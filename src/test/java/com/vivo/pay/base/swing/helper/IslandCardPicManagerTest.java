/*
 * Serves a small PNG from a local HTTP server and asks IslandCardPicManager for the card's picture
 * Uri on a worker thread. The test checks that the picture is saved under swipeImages, flagged in
 * CardPrefs and exposed through the FileProvider. A second request for the same card returns an
 * equal Uri, and a null card gets the default card face.
 */
package com.vivo.pay.base.swing.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.db.CardPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The card-face picture shared with the system card assistant. Needs IslandCardPicManager.kt in
 * the pom's KOTLIN list and the FileProvider of authority com.vivo.pay.swipe.fileProvider
 * (paths @xml/payother_swipe_file_paths) in the manifest. One test: the manager is a process-wide
 * object bound to the first application that uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class IslandCardPicManagerTest {
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        com.vivo.wallet.Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Glide is process-wide: drop the one an earlier test bound to its application
        Glide.tearDown();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A zero delay stops the server at once and releases its port.
            server.stop(0);
        }
    }

    private String servePng() throws Exception {
        // A 20x12 opaque bitmap encoded as PNG gives the server a real image body. Its length is
        // known up front, so sendResponseHeaders can declare it.
        Bitmap bitmap = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E9E6B);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, which getAddress reads back. The "/" context
        // answers every path, so the URL's "/p/card.png" matters only for the file name.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/p/card.png";
    }

    private static Uri offMainThread(Callable<Uri> call) throws Exception {
        // Runs the call on a separate thread and blocks until it returns. A failure in the call is
        // rethrown wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void cardFaceIsSavedAndSharedAsContentUriOrTheDefaultFaceJ19() throws Exception {
        InstallCardInfo card = new InstallCardInfo();
        card.aid = "A00000063201010511005348454E474A";
        card.cardName = "深圳通";
        card.cardPicUrl = servePng();
        Uri uri = offMainThread(() -> IslandCardPicManager.INSTANCE.getImageUri(card, null));
        assertNotNull(uri);
        assertEquals("com.vivo.pay.swipe.fileProvider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getLastPathSegment().endsWith("card.png"));
        // The saved file takes its name, card.png, from the last segment of the picture URL.
        assertTrue(new File(new File(app.getFilesDir(), "swipeImages"), "card.png").length() > 0);
        // CardPrefs keeps a flag per saved file, keyed "IslandCardPic_" plus the file name.
        assertTrue(CardPrefs.getInstance(app).getBoolean("IslandCardPic_card.png", false));
        assertEquals(uri, offMainThread(() -> IslandCardPicManager.INSTANCE.getImageUri(card, null)));

        // no card (or an unsupported kind): the default card face
        Uri fallback = offMainThread(() -> IslandCardPicManager.INSTANCE.getImageUri(null, null));
        assertNotNull(fallback);
        assertTrue(fallback.toString(), fallback.toString().endsWith("ic_nfccard_bg.png"));
    }
}
