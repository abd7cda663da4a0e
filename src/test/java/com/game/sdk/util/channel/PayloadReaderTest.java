/*
 * Builds an APK in memory by splicing an APK Signing Block, in the APK Signature Scheme v2 layout,
 * between a small zip's entries and its central directory. It then checks that PayloadReader
 * returns values by id. The block is little-endian: a size, length-prefixed id-value pairs, the
 * size again and the 16-byte magic. A plain zip without a block is also written to check the null
 * result.
 */
package com.game.sdk.util.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PayloadReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Values of two ids from an APK Signing Block before the central directory; null without id or block. */
    @Test
    public void readsIdsFromSigningBlock() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3, 4, 5});
        }
        byte[] zip = bytes.toByteArray();
        byte[] channel = "渠道-a1".getBytes(StandardCharsets.UTF_8);
        byte[] raw = {9, 0, -1};
        // Each pair has 12 bytes before its value: an 8-byte length and a 4-byte id. For example,
        // the 3-byte raw value makes a 15-byte pair.
        int pairs = 12 + channel.length + 12 + raw.length;
        // The extra 32 bytes hold the leading size, the trailing size and the 16-byte magic.
        ByteBuffer block = ByteBuffer.allocate(pairs + 32).order(ByteOrder.LITTLE_ENDIAN);
        // The size field counts everything after the leading size field, which is pairs + 8 + 16.
        // Each pair length counts the 4-byte id plus the value.
        block.putLong(pairs + 24).putLong(4 + channel.length).putInt(0x71777777).put(channel);
        block.putLong(4 + raw.length).putInt(0x7109871a).put(raw);
        block.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer eocd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The zip has no archive comment, so the end-of-central-directory record is the last 22
        // bytes. Its central directory offset is the int 6 bytes before the end.
        int cd = eocd.getInt(zip.length - 6);
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block is inserted directly before the central directory, with the entries kept ahead
        // of it.
        apk.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The recorded offset is moved forward by the block size so that readers still find the
        // central directory after the insert.
        apk.putInt(apk.capacity() - 6, cd + block.capacity());
        File signed = tmp.newFile("signed.apk");
        Files.write(signed.toPath(), apk.array());
        File plain = tmp.newFile("plain.apk");
        Files.write(plain.toPath(), zip);

        assertEquals("渠道-a1", PayloadReader.getString(signed, 0x71777777));
        assertArrayEquals(raw, PayloadReader.get(signed, 0x7109871a));
        // An id absent from the block gives null.
        assertNull(PayloadReader.get(signed, 42));
        // Without a signing block the lookup gives null.
        assertNull(PayloadReader.getString(plain, 0x71777777));
    }
}
