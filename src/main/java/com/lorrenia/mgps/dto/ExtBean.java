/*
 * Serializable, so it can travel as an Intent extra: the tab index the detail screen opens on and
 * optional popup text it shows after loading.
 */
package com.lorrenia.mgps.dto;

import java.io.Serializable;

public class ExtBean implements Serializable {

    private int tab;
    private GameFromPopoWinBean popoWin;

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public GameFromPopoWinBean getPopoWin() {
        return popoWin;
    }

    public void setPopoWin(GameFromPopoWinBean popoWin) {
        this.popoWin = popoWin;
    }
}
