/*
 * Reads and writes whole files as byte arrays and loads file or URL contents into byte buffers.
 * byteBufferFromFile builds on byteArrayFromFile and copies its result into a direct buffer, while
 * byteBufferFromURL collects the stream in 512-byte chunks in memory and wraps the result. All
 * methods are static and share no state.
 */
package com.telranex.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;

public class FileUtil {
    public static void writeByteArrayToFile(File file, byte[] bytes) throws IOException {
        OutputStream stream = new FileOutputStream(file);

        try {
            stream.write(bytes);
            stream.close();
        } catch (IOException e) {
            throw e;
        } finally {
            stream.close();
        }
    }

    public static byte[] byteArrayFromFile(File file) throws IOException {
        InputStream stream = new FileInputStream(file);

        // Java arrays are indexed by int, so a longer file cannot be held in one array; the stream
        // opened above is closed before throwing so it is not left open.
        if (file.length() > Integer.MAX_VALUE) {
            stream.close();
            throw new IOException("File size exceeds allowable limit");
        }

        byte[] bytes = new byte[(int) file.length()];

        int offset = 0, n = 0;

        try {
            // read may return fewer bytes than asked, so offset advances until the array is full
            // or read returns -1; a 1000-byte file read as 600 then 400 ends with offset 1000.
            while ((offset < bytes.length)
                    && (n = stream.read(bytes, offset, bytes.length - offset)) >= 0) {

                offset += n;
            }
        } catch (IOException e) {
            throw e;
        } finally {
            stream.close();
        }


        // When the stream ends before the array fills, the short read is reported instead of
        // returning an array padded with zero bytes.
        if (offset < bytes.length) {
            throw new IOException("Error reading full contents of file " + file.getName());
        }

        return bytes;
    }

    public static ByteBuffer byteBufferFromFile(File file) throws IOException {
        byte[] byteArray = byteArrayFromFile(file);

        // Direct buffer sized to the file length and filled from the array read above, then flipped
        // so that the caller reads it from the start.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect((int) file.length());

        byteBuffer.put(byteArray);
        byteBuffer.flip();
        return byteBuffer;
    }

    public static ByteBuffer byteBufferFromURL(URL url) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        url.openConnection().getContentLength();
        byte[] buffer = new byte[512];
        int length;

        try (InputStream inputStream = url.openStream()) {
            // Each read fills at most 512 bytes, and only the count actually read is appended.
            while ((length = inputStream.read(buffer)) != -1) {
               baos.write(buffer, 0, length);
            }
        }

        baos.close();
 
        // The wrapped buffer has position 0 and limit equal to the number of bytes read, so it is
        // ready to read.
        return ByteBuffer.wrap(baos.toByteArray(), 0, baos.size());
    }
}
