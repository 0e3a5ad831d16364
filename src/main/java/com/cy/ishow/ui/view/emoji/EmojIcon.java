/*
 * Holds one emoji choice as either a drawable resource ID or a code string. Each factory sets only
 * one of the two, leaving icon at 0 or emoji null.
 */
package com.cy.ishow.ui.view.emoji;

import java.io.Serializable;

public class EmojIcon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String emoji;
    private int icon;

    /**
     * Used only by the two factories below, so the field that a factory does not set keeps its
     * default.
     */
    private EmojIcon() {
    }

    public EmojIcon(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }

    public static EmojIcon fromResource(int icon) {
        EmojIcon emoji = new EmojIcon();
        emoji.icon = icon;
        return emoji;
    }

    public static EmojIcon fromCodeStr(String codeStr) {
        EmojIcon emoji = new EmojIcon();
        emoji.emoji = codeStr;
        return emoji;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }

}
