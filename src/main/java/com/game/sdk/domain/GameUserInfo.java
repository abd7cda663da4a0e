package com.game.sdk.domain;

/**
 * The game account of the current session.
 */
public class GameUserInfo {
    public String gameUserid;
    public String gameUsername;
}
