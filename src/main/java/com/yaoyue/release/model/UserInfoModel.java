package com.yaoyue.release.model;

/**
 * The logged-in player as the game sees it: id = game user id, pid = game username,
 * sessionId = the token the game server checks.
 */
public class UserInfoModel {
    public String id;
    public String pid;
    public String sessionId;
}
