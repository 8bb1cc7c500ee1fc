package me.nortato.library.other.tabs;

/**
 * The product group tabs of the menu screen.
 */
public interface TabsController {

    int getCurrentSelectedTab();

    void selectTab(int activeTab, boolean notify, boolean animated);

    void updateTabSlider(int activeTab, boolean animated);

    void setVisible(int productTabId, boolean visible);
}
