package com.game.sdk.util.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads id/value entries from the APK Signing Block of an APK file. Every public method returns
 * null instead of throwing when the file, the block or the id is missing.
 */
public final class PayloadReader {

  private PayloadReader() {}

  /** Gets the value of the specified id as a UTF-8 string, or {@code null} if it is not found. */
  public static String getString(File apk, int id) {
    byte[] data = get(apk, id);
    if (data == null){
      return null;
    }
    try {
      // UTF-8 is always supported by Java, so the catch below is not expected to run; if it did,
      // null is returned.
      return new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Gets the value of the specified id in the APK Signing Block inside the given APK.
   *
   * @return the raw bytes of the value, or {@code null} if the block or the id is not found.
   */
  public static byte[] get(File apk, int id) {
    Map<Integer, ByteBuffer> value = getAll(apk);
    if (value == null){
      return null;
    }
    ByteBuffer result = value.get(id);

    if (result == null) {
      return null;
    }
    return getBytes(result);
  }

  /**
   * Copies only the bytes between position and limit, shifted by arrayOffset, so a slice of a
   * larger array yields just this value. Example: arrayOffset 8, position 4, limit 10 copies
   * array[12..18), 6 bytes. Needs a buffer backed by an accessible array.
   */
  private static byte[] getBytes(ByteBuffer buffer) {
    byte[] array = buffer.array();
    int start = buffer.arrayOffset();
    int offset = start + buffer.position();
    int end = start + buffer.limit();
    return Arrays.copyOfRange(array, offset, end);
  }

  /**
   * Gets all id/value pairs of the APK Signing Block inside the given APK.
   *
   * @return id/value pairs where the id is a 32-bit signed integer, or {@code null} if the APK
   *     could not be read or does not contain an APK Signing Block.
   */
  private static Map<Integer, ByteBuffer> getAll(File apk) {
    RandomAccessFile f = null;
    Map<Integer, ByteBuffer> idValues = null;
    FileChannel dataSource = null;

    try {
      // Open the ZIP file for random-access and stream through only the part of data
      // containing the APK Signing Block instead of reading the whole file in.
      f = new RandomAccessFile(apk, "r");
      dataSource = f.getChannel();
      Pair<ByteBuffer, Long> apkSignatureBlockAndOffset = ApkUtil.findApkSigningBlock(dataSource);
      // Only the first element of the pair, the block, is used here.
      idValues = ApkUtil.findIdValues(apkSignatureBlockAndOffset.getFirst());
    }catch (IOException e){

    }catch (SignatureNotFoundException e){

    } finally {
      // Each close failure is ignored, so the second close still runs.
      if (dataSource != null) {
        try {
          dataSource.close();
        } catch (IOException e) {}
      }
      if (f != null) {
        try {
          f.close();
        } catch (IOException e) {}
      }
    }

    // Still null if either exception was thrown above.
    return idValues;
  }
}
