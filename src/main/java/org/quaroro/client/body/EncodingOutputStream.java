/*
 * XORs each written byte with one key byte before passing it on. The array write masks a copy, so
 * the caller's buffer is left unchanged.
 */
package org.quaroro.client.body;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Masks every byte written with the key (XOR). */
public final class EncodingOutputStream extends FilterOutputStream {

    private final byte key;

    public EncodingOutputStream(OutputStream out, byte key) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low 8 bits reach the stream: 0x41 with key 0x0F writes 0x4E.
        out.write(b ^ key);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Masks the whole range in one pass and writes it once, instead of going byte by byte
        // through the single-byte write.
        byte[] masked = new byte[len];
        for (int i = 0; i < len; i++) {
            masked[i] = (byte) (b[off + i] ^ key);
        }
        out.write(masked, 0, len);
    }
}
