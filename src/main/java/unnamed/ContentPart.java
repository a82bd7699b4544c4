/*
 * Builds one file part of a multipart form body and streams it out. The constructor renders the
 * part's header once from the owning entity's boundary line, content disposition, content type and
 * binary transfer-encoding pieces. writeTo then sends that header, the file bytes in 4096-byte
 * chunks and a closing CR_LF, reporting each written byte count to the entity's progress counter.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

class ContentPart {
    /**
     * Owning entity; it supplies the boundary and header pieces and receives the progress updates.
     */
    final MultipartFormEntity entity;
    public byte[] headerBytes;
    public File file;

    public ContentPart(MultipartFormEntity entity, String name, File file, String contentType) {
        this.entity = entity;
        this.headerBytes = buildHeader(name, file.getName(), contentType);
        this.file = file;
    }

    /**
     * The pieces are written in a fixed order: boundary, disposition, content type, transfer
     * encoding, then CR_LF ahead of the content. If a write fails, the bytes written so far are
     * returned.
     */
    private byte[] buildHeader(String name, String filename, String contentType) {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        try {
            header.write(this.entity.boundaryLine);
            header.write(this.entity.createContentDisposition(name, filename));
            header.write(MultipartFormEntity.createContentType(this.entity, contentType));
            header.write(MultipartFormEntity.TRANSFER_ENCODING_BINARY);
            header.write(MultipartFormEntity.CR_LF);
        } catch (IOException e) {
            Log.e("SimpleMultipartEntity", "createHeader ByteArrayOutputStream exception", e);
        }
        return header.toByteArray();
    }

    /**
     * Adds the file's current length to the header size, e.g. a 1000-byte file with a 120-byte
     * header gives 1120.
     */
    public long getContentLength() {
        return this.file.length() + this.headerBytes.length;
    }

    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(this.headerBytes);
        MultipartFormEntity.updateProgress(this.entity, this.headerBytes.length);
        FileInputStream inputStream = new FileInputStream(this.file);
        byte[] tmp = new byte[4096];
        while (true) {
            // read returns -1 at end of file, and only then are the closing CR_LF written, the
            // output flushed and the file closed. A failing close is only logged, because the part
            // has already been written in full.
            int l = inputStream.read(tmp);
            if (l == -1) {
                outstream.write(MultipartFormEntity.CR_LF);
                MultipartFormEntity.updateProgress(this.entity, MultipartFormEntity.CR_LF.length);
                outstream.flush();
                try {
                    inputStream.close();
                    return;
                } catch (IOException e) {
                    Log.w("SimpleMultipartEntity", "Cannot close input stream", e);
                    return;
                }
            } else {
                outstream.write(tmp, 0, l);
                MultipartFormEntity.updateProgress(this.entity, l);
            }
        }
    }
}
