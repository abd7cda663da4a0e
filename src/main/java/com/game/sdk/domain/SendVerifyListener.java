package com.game.sdk.domain;

/**
 * Choices of the verify-code dialog and the start of the voice-code countdown.
 */
public interface SendVerifyListener {
    void clickVoice();

    void clickSms();

    void yesVoice();

    void taskVoice();
}
