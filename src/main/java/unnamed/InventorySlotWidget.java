package unnamed;

import javax.microedition.lcdui.Graphics;

/** Menu entry showing a stored item's icon, with its tooltip and quantity when selected. */
final class InventorySlotWidget extends MenuItem {
    /**
     * Captured once at construction, so later changes to storeItems at this index do not reach
     * this entry.
     */
    private ItemRecord item;
    /** Index into {@link CityScreen#storeItems}. */
    private final int slotIndex;

    /**
     * @param label    Entry label.
     * @param yOffset  Passed on to the {@link MenuItem} constructor.
     * @param slotIdx  Slot index inside {@link CityScreen#storeItems}.
     */
    InventorySlotWidget(String label, int yOffset, int slotIdx) {
        super(label, 13, yOffset);
        this.slotIndex = slotIdx;
        this.item = (ItemRecord) CityScreen.storeItems.elementAt(slotIdx);
    }

    public final void draw(Graphics g, int x, int y) {
        ItemDef def = CityScreen.findItemDef(item.itemId);
        def.draw(g, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2);
    }

    public final void onTap() {
        // The selection index counts city items first, so this store slot matches when
        // selectedIndex minus the city item count equals slotIndex. With 3 city items,
        // selectedIndex 5 is slot 2.
        if (!GridScreen.needsRepaint || slotIndex != GridScreen.selectedIndex - CityScreen.getCityItems().size()) return;

        GridScreen.clearTooltips();
        ItemDef def = CityScreen.findItemDef(item.itemId);
        GridScreen.addTooltip(def.tooltip);

        ItemDef def2 = CityScreen.findItemDef(item.itemId);
        int qty = item.value;
        // Queued units are subtracted from the shown amount, so value 5 with 2 queued shows 3.
        // Category 4 uses queue 1 and category 1 uses queue 0.
        if (def2.category == 4) {
            qty -= CityScreen.unitQueues[1].size();
        } else if (def2.category == 1) {
            qty -= CityScreen.unitQueues[0].size();
        }
        GridScreen.addTooltip(String.valueOf(Strings.quantityLabel) + qty);
    }
}
