package com.game.sdk.util.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/** Locates the APK Signing Block of a ZIP file and parses its id/value pairs. */
public final class ApkUtil {
  private static final int EOCD_SIG = 0x06054b50;
  private static final int EOCD_MIN_SIZE = 22;
  private static final int MAX_COMMENT_SIZE = 0xffff;
  private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
  private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
  private static final int FOOTER_SIZE = 24; // uint64 size + 16-byte magic

  private ApkUtil() {}

  /**
   * Finds the APK Signing Block that ends right before the central directory.
   *
   * @return the whole block (both size fields included) as a little-endian heap buffer, and its
   *     offset in the file.
   */
  public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel)
      throws IOException, SignatureNotFoundException {
    long cdOffset = findCentralDirOffset(channel);
    if (cdOffset < 32) {
      throw new SignatureNotFoundException("Central directory offset too small: " + cdOffset);
    }
    ByteBuffer footer = read(channel, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
    if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
      throw new SignatureNotFoundException("No APK Signing Block before central directory");
    }
    long size = footer.getLong(0);
    if (size < FOOTER_SIZE || size > Integer.MAX_VALUE - 8 || size + 8 > cdOffset) {
      throw new SignatureNotFoundException("APK Signing Block size out of range: " + size);
    }
    long offset = cdOffset - (size + 8);
    ByteBuffer block = read(channel, offset, (int) (size + 8));
    if (block.getLong(0) != size) {
      throw new SignatureNotFoundException("APK Signing Block sizes do not match");
    }
    return Pair.of(block, offset);
  }

  /**
   * Parses the id/value pairs of an APK Signing Block as returned by {@link
   * #findApkSigningBlock}. Each value is a slice of the block's backing array.
   */
  public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block)
      throws SignatureNotFoundException {
    ByteBuffer buf = block.slice().order(ByteOrder.LITTLE_ENDIAN);
    if (buf.capacity() < 8 + FOOTER_SIZE) {
      throw new SignatureNotFoundException("APK Signing Block too small: " + buf.capacity());
    }
    buf.position(8).limit(buf.capacity() - FOOTER_SIZE);
    Map<Integer, ByteBuffer> idValues = new LinkedHashMap<Integer, ByteBuffer>();
    while (buf.hasRemaining()) {
      if (buf.remaining() < 8) {
        throw new SignatureNotFoundException("Truncated id/value pair length");
      }
      long len = buf.getLong();
      if (len < 4 || len > buf.remaining()) {
        throw new SignatureNotFoundException("Bad id/value pair length: " + len);
      }
      int id = buf.getInt();
      int valueLen = (int) len - 4;
      ByteBuffer value = buf.slice();
      value.limit(valueLen);
      idValues.put(id, value);
      buf.position(buf.position() + valueLen);
    }
    return idValues;
  }

  /** Searches backwards for the End of Central Directory record; returns the CD offset. */
  private static long findCentralDirOffset(FileChannel channel)
      throws IOException, SignatureNotFoundException {
    long fileSize = channel.size();
    if (fileSize < EOCD_MIN_SIZE) {
      throw new SignatureNotFoundException("File too small for a ZIP: " + fileSize);
    }
    int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
    ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
    for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
      int commentLen = tail.getShort(pos + 20) & 0xffff;
      if (tail.getInt(pos) == EOCD_SIG && commentLen == tailSize - EOCD_MIN_SIZE - pos) {
        return tail.getInt(pos + 16) & 0xffffffffL;
      }
    }
    throw new SignatureNotFoundException("No ZIP End of Central Directory record");
  }

  /** Reads exactly {@code size} bytes at {@code offset} into a little-endian heap buffer. */
  private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
    ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    while (buf.hasRemaining()) {
      if (channel.read(buf, offset + buf.position()) < 0) {
        throw new IOException("Unexpected end of file at " + (offset + buf.position()));
      }
    }
    buf.flip();
    return buf;
  }
}
