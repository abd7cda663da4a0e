package com.game.sdk.domain;

/**
 * Login result handed to the game: game user id, game username and the token the game checks.
 */
public class LogincallBack {
    public String username;
    public String gameUserid;
    public String gameUsername;
    public String cpToken;
    public long logintime;
}
