/*
 * Stand-in for the Netroid download library (com.duowan.mobile.netroid), which no registry serves.
 * One HTTP download into a file. When the file already holds part of the body, it asks only for the
 * rest (a Range request) and appends it, so a download resumes where it stopped.
 */
package com.duowan.mobile.netroid.request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloadRequest {

    /** Told of progress while the body arrives, and asked whether to go on. */
    public interface Progress {
        boolean onProgress(long fileSize, long downloadedSize);
    }

    private final String storeFilePath;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public FileDownloadRequest(String storeFilePath, String url) {
        this.storeFilePath = storeFilePath;
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Sets the Range header from what the file already holds. */
    public void prepare() {
        File file = new File(storeFilePath);
        if (file.length() > 0) {
            headers.put("Range", "bytes=" + file.length() + "-");
        } else {
            headers.remove("Range");
        }
    }

    /**
     * Downloads into the file. Returns true when the whole body is in it, false when progress
     * asked to stop first.
     */
    public boolean perform(Progress progress) throws IOException {
        File file = new File(storeFilePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            long start;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                start = file.length();
            } else if (code == 416) {
                // the file already holds the whole body
                return true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String contentLength = connection.getHeaderField("Content-Length");
            long length = contentLength == null ? -1 : Long.parseLong(contentLength.trim());
            long total = length < 0 ? -1 : start + length;
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            InputStream in = connection.getInputStream();
            try {
                out.setLength(start);
                out.seek(start);
                long done = start;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (!progress.onProgress(total, done)) {
                        return false;
                    }
                }
                if (total >= 0 && done < total) {
                    throw new IOException("connection closed at " + done + " of " + total);
                }
                return true;
            } finally {
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
