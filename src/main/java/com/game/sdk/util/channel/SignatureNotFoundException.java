package com.game.sdk.util.channel;

/** Thrown when a file has no valid APK Signing Block. */
public class SignatureNotFoundException extends Exception {
  private static final long serialVersionUID = 1L;

  public SignatureNotFoundException(String message) {
    super(message);
  }
}
