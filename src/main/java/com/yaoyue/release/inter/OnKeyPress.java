/*
 * Run when the player confirms the back-key exit dialog.
 */
package com.yaoyue.release.inter;

public interface OnKeyPress {
    void exitGame();
}
