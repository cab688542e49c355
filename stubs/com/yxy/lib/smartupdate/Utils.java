// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.smartupdate;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Incremental update: builds the new APK from the installed one and a downloaded bsdiff patch. */
public class Utils {

    /**
     * Applies a BSDIFF40 patch to oldApk and writes the result to newApk.
     *
     * @return 0 when the new file was written, -1 when a file could not be read or written or the
     * patch is not a valid bsdiff patch
     */
    public static int patchApk(String oldApk, String newApk, String patch) {
        try {
            byte[] old = Files.readAllBytes(new File(oldApk).toPath());
            byte[] diff = Files.readAllBytes(new File(patch).toPath());
            byte[] out = bspatch(old, diff);
            File target = new File(newApk);
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return -1;
            try (OutputStream os = new FileOutputStream(target)) {
                os.write(out);
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    static byte[] bspatch(byte[] old, byte[] patch) throws IOException {
        if (patch.length < 32 || !new String(patch, 0, 8, StandardCharsets.US_ASCII).equals("BSDIFF40")) {
            throw new IOException("not a bsdiff patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length || newSize > Integer.MAX_VALUE) {
            throw new IOException("corrupt patch header");
        }
        try (DataInputStream ctrl = block(patch, 32, ctrlLen);
             DataInputStream diff = block(patch, 32 + ctrlLen, diffLen);
             DataInputStream extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen)) {
            byte[] out = new byte[(int) newSize];
            byte[] triple = new byte[24];
            int newPos = 0;
            long oldPos = 0;
            while (newPos < newSize) {
                ctrl.readFully(triple);
                long add = offtin(triple, 0);
                long copy = offtin(triple, 8);
                long seek = offtin(triple, 16);
                if (add < 0 || copy < 0 || newPos + add + copy > newSize) throw new IOException("corrupt patch");
                diff.readFully(out, newPos, (int) add);
                for (int i = 0; i < add; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) out[newPos + i] += old[(int) o];
                }
                newPos += (int) add;
                oldPos += add;
                extra.readFully(out, newPos, (int) copy);
                newPos += (int) copy;
                oldPos += seek;
            }
            return out;
        }
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        InputStream raw = new ByteArrayInputStream(Arrays.copyOfRange(patch, (int) offset, (int) (offset + length)));
        return new DataInputStream(new BZip2CompressorInputStream(raw));
    }

    /** bsdiff's 8-byte number: little-endian magnitude, sign in the top bit of the last byte. */
    private static long offtin(byte[] b, int at) {
        long y = b[at + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) y = (y << 8) | (b[at + i] & 0xFF);
        return (b[at + 7] & 0x80) != 0 ? -y : y;
    }
}
