/*
 * Presents an in-memory byte array as a read-only DataSource, so the mail library can stream the
 * message body from it.
 */
package com.bratania.autoemail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource{

    final AuthMailSender sender;
    private byte[] data;
    private String contentType;

    public ByteArrayDataSource(AuthMailSender authMailSender, byte[] data, String type) {
        super();
        sender = authMailSender;
        this.data = data;
        this.contentType = type;
    }

    @Override
    public String getContentType() {
        // Falls back to a generic binary type when no content type was given; AuthMailSender
        // always passes a non-null type.
        if (contentType == null){
            return "application/octet-stream";
        }else
        {
            return contentType;
        }
    }

    @Override
    public InputStream getInputStream() {
        // Each call returns a fresh stream that starts at the first byte, so the body can be read
        // more than once.
        return new ByteArrayInputStream(data);
    }

    @Override
    public String getName() {
        return "ByteArrayDataSource";
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Writing is refused; the source only serves the bytes supplied at construction.
        throw new IOException("Not Supported");
    }
}
