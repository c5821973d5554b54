/*
 * Builds a six-entry shop list and hands it to CityScreen.showMenu. Five entries take their icon
 * and label from Messages.shopData rows 0 and 1, indexed by entry, and run a FullUnitRescueTask.
 * One fixed entry runs MenuAction(18) instead.
 */
package unnamed;

import java.util.Vector;

/**
 * Shop menu
 */
final class ShopMenuAction implements Action {

    public final void perform()
    {
        Vector items = new Vector();
        // Each rescue entry passes its own number to FullUnitRescueTask; the last shopData entry
        // passes -1.
        items.addElement(new ShopEntry(Messages.shopData[0][0], Messages.shopData[1][0], new FullUnitRescueTask(50)));
        items.addElement(new ShopEntry(Messages.shopData[0][1], Messages.shopData[1][1], new FullUnitRescueTask(56)));
        items.addElement(new ShopEntry(Messages.shopData[0][2], Messages.shopData[1][2], new FullUnitRescueTask(54)));
        items.addElement(new ShopEntry(Messages.shopData[0][3], Messages.shopData[1][3], new FullUnitRescueTask(52)));
        items.addElement(new ShopEntry("bo.png", "Bán bò", new MenuAction(18)));
        items.addElement(new ShopEntry(Messages.shopData[0][4], Messages.shopData[1][4], new FullUnitRescueTask(-1)));
        CityScreen.showMenu(items);
    }
}
