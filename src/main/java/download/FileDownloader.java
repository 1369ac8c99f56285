/*
 * Creates the directory if needed, fetches the url synchronously through a shared OkHttpClient and
 * streams the body into dirPath/fileName. Results reach the caller through the callback: the HTTP
 * status or ERROR_IO on failure, otherwise the file. execute() blocks, so this cannot run on
 * Android's main thread.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a file over HTTP into a directory, on the caller's thread. */
public final class FileDownloader {
    /** Error code when the request fails before any HTTP status (no network, bad url, disk). */
    public static final int ERROR_IO = -1;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private FileDownloader() {
    }

    public interface DownloadCallback {
        /** errorCode: the HTTP status, or {@link #ERROR_IO}. */
        void onDownloadError(int errorCode);

        void onDownloadSuccess(File file) throws IOException;
    }

    public static void download(String url, String dirPath, String fileName, DownloadCallback callback) {
        File file;
        try {
            File dir = new File(dirPath);
            // An existing directory is reused; mkdirs also creates missing parents, and a failure
            // ends as ERROR_IO.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dirPath);
            }
            file = new File(dir, fileName);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status such as 404 is passed on as its own code, and nothing is
                // written.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onDownloadError(response.code());
                    return;
                }
                // Copies 8 KB at a time so the body is never held whole in memory; an existing
                // file of that name is overwritten.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from an unparsable url, so a bad url also ends as
            // ERROR_IO.
            callback.onDownloadError(ERROR_IO);
            return;
        }
        // Runs after the response and streams are closed, so the file is complete; an IOException
        // from the callback's own work becomes onDownloadError(ERROR_IO).
        try {
            callback.onDownloadSuccess(file);
        } catch (IOException e) {
            callback.onDownloadError(ERROR_IO);
        }
    }
}
