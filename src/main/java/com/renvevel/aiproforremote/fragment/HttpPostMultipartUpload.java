/*
 * Multipart request entity that reports upload progress. writeTo wraps the destination stream in
 * HttpPostOutputStream, which forwards every byte and then sends the running byte total to the
 * handler. A null handler turns progress reporting off.
 */
package com.renvevel.aiproforremote.fragment;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpPostMultipartUpload extends MultipartEntity {

	private final HttpPostProgressHandler handler;

	public HttpPostMultipartUpload(final HttpPostProgressHandler handler) {
		super();
		this.handler = handler;
	}

	public HttpPostMultipartUpload(final HttpMultipartMode mode, final HttpPostProgressHandler handler) {
		super(mode);
		this.handler = handler;
	}

	public HttpPostMultipartUpload(final HttpMultipartMode mode,
			final String boundary, final Charset charset, final HttpPostProgressHandler handler) {
		super(mode, boundary, charset);
		this.handler = handler;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new HttpPostOutputStream(outstream, this.handler));
	}
	
	/**
     * A filtered stream that counts the number of bytes that have been
     * streamed.
     */
    public static class HttpPostOutputStream extends FilterOutputStream {

        private final HttpPostProgressHandler handler;

        /**
         * Counts from zero for each wrapper, and writeTo makes a new wrapper on every call, so
         * each write-out starts its count again.
         */
        private long transferred;

        public HttpPostOutputStream(final OutputStream out, final HttpPostProgressHandler handler) {
            super(out);
            this.handler = handler;
            this.transferred = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // The byte count grows only after the underlying write returns, so a write that throws
            // is never reported. For example, writes of 4096 and then 100 bytes report 4096 and
            // then 4196.
            out.write(b, off, len);
            this.transferred += len;
            if (this.handler != null) {
                this.handler.postStatusReport(this.transferred);
            }
        }

        @Override
        public void write(final int b) throws IOException {
            // Single-byte writes add one to the same total and report it.
            out.write(b);
            this.transferred++;
            if (this.handler != null) {
                this.handler.postStatusReport(this.transferred);
            }
        }

    }

}
