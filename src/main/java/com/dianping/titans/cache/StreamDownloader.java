/*
 * Fetches a URL over HTTP and copies each chunk both to a pipe, for a reader on another thread,
 * and to a file, so the body is served and cached in one pass.
 */
package com.dianping.titans.cache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamDownloader {
    public static void download(String url, PipedOutputStream pipeOut, FileOutputStream fileOut)
            throws IOException {
        // The cast fails with ClassCastException for URLs whose scheme does not open an
        // HttpURLConnection.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            try {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    // A full pipe buffer blocks this write until the reader drains it, so the file
                    // write for the chunk waits too.
                    pipeOut.write(buffer, 0, bytesRead);
                    fileOut.write(buffer, 0, bytesRead);
                }
                // Only the file is flushed; neither the pipe nor the file is closed here.
                fileOut.flush();
            } finally {
                inputStream.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
