/*
 * Runs one blocking HTTP GET per Execute call and routes the body by the mode chosen at
 * construction. A caller sets the URL, the listener and, for downloads, the destination file, then
 * calls Execute. The listener runs on that same thread for each line or chunk and can stop the
 * pull by answering BREAK. The size fields are volatile so another thread can poll progress during
 * a download. Failures come back as ExeResult values.
 */
package com.braretia.android.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Pulls data over HTTP. VERSION hands each line of the answer to the listener; DOWNLOAD writes the
 * body into the destination file, handing each chunk to the listener.
 */
public class DataPullHelper {

    public enum PullMode {
        VERSION, DOWNLOAD,
    }

    public enum ExeCBCRead {
        CONTINUE, BREAK,
    }

    public enum ExeResult {
        OK, INTERRUPT_BY_CALLBACK, ERROR_URL, ERROR_HTTP_STATUS, ERROR_NETWORK, ERROR_FILE,
    }

    public final static int         TIMEOUT_CONNECT     = 10000;
    public final static int         TIMEOUT_READ        = 30000;

    protected PullMode              m_eMode             = PullMode.VERSION;
    protected DataPullHelperListener m_Listener         = null;
    protected String                m_strUrl            = null;
    protected String                m_strDesFile        = null;
    /**
     * Reset to 0 by each Execute and raised by every chunk written.
     */
    protected volatile long         m_nDownloadedSize   = 0;
    /**
     * Taken from Content-Length, so it stays -1 when the server sends none.
     */
    protected volatile long         m_nDataSize         = -1;

    public DataPullHelper(PullMode eMode) {
        m_eMode = eMode;
    }

    public void SetListener(DataPullHelperListener listener) {
        m_Listener = listener;
    }

    public void SetUrl(String strUrl) {
        m_strUrl = strUrl;
    }

    public void SetDesFile(String strDesFile) {
        m_strDesFile = strDesFile;
    }

    public long GetDownloadedSize() {
        return m_nDownloadedSize;
    }

    // -1 while the size is unknown
    public long GetDataSize() {
        return m_nDataSize;
    }

    public float GetProgress() {
        // An unknown (-1) or zero size gives 0 instead of dividing by it; 4096 of 16384 bytes
        // gives 0.25.
        if (m_nDataSize <= 0) {
            return 0.0f;
        }
        return (float)m_nDownloadedSize / m_nDataSize;
    }

    public ExeResult Execute() {
        // Resets the counters first so that a reused helper does not report the previous pull's
        // sizes.
        m_nDownloadedSize = 0;
        m_nDataSize = -1;
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection)new URL(m_strUrl).openConnection();
        } catch (Exception e) {
            // A null or malformed URL, or a failure opening the connection, ends here before any
            // request is sent.
            return ExeResult.ERROR_URL;
        }
        try {
            conn.setConnectTimeout(TIMEOUT_CONNECT);
            conn.setReadTimeout(TIMEOUT_READ);
            // getResponseCode sends the request. Any status other than 200, including a 404 for a
            // missing file, returns without reading a body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ExeResult.ERROR_HTTP_STATUS;
            }
            m_nDataSize = conn.getContentLengthLong();
            try (InputStream ins = conn.getInputStream()) {
                return m_eMode == PullMode.VERSION ? read_lines(ins) : download(ins);
            }
        } catch (IOException e) {
            return ExeResult.ERROR_NETWORK;
        } finally {
            // Disconnect runs on every path out of the try, including the early status return.
            conn.disconnect();
        }
    }

    protected ExeResult read_lines(InputStream ins) throws IOException {
        // Lines are decoded as UTF-8 and handed over without their line terminators.
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins, StandardCharsets.UTF_8));
        String strLine;
        while ((strLine = reader.readLine()) != null) {
            if (m_Listener != null && m_Listener.DataPullHelper_Version_ReadLine(this, strLine) == ExeCBCRead.BREAK) {
                return ExeResult.INTERRUPT_BY_CALLBACK;
            }
        }
        return ExeResult.OK;
    }

    protected ExeResult download(InputStream ins) throws IOException {
        OutputStream outs;
        try {
            File file = new File(m_strDesFile);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            outs = new FileOutputStream(file);
        } catch (Exception e) {
            return ExeResult.ERROR_FILE;
        }
        try {
            byte[] buf = new byte[8192];
            int nRead;
            // Reading stops when read returns -1 at end of stream. A read failure is an
            // IOException, which Execute reports as ERROR_NETWORK.
            while ((nRead = ins.read(buf)) > 0) {
                try {
                    outs.write(buf, 0, nRead);
                } catch (IOException e) {
                    return ExeResult.ERROR_FILE;
                }
                m_nDownloadedSize += nRead;
                // The listener gets a copy of exactly nRead bytes, because buf is overwritten by
                // the next read.
                if (m_Listener != null && m_Listener.DataPullHelper_Download_Read(this, Arrays.copyOf(buf, nRead)) == ExeCBCRead.BREAK) {
                    return ExeResult.INTERRUPT_BY_CALLBACK;
                }
            }
        } finally {
            outs.close();
        }
        return ExeResult.OK;
    }
}
