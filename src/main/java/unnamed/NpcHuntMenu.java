package unnamed;

import java.util.Vector;

class NpcHuntMenu implements Action {
    final LoveEventManager owner;

    NpcHuntMenu(LoveEventManager owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        Vector vector = new Vector();
        // The label names what the item will do: "Tắt" while hunting is on, "Bật" while it is off.
        vector.addElement(new MenuItem(new StringBuffer(String.valueOf(LoveEventManager.npcEnabled ? "Tắt" : "Bật")).append(" Săn NPC").toString(), new ToggleNpcAction(owner)));
        vector.addElement(new MenuItem("Cài Đặt", new NpcSettingsMenu(owner)));
        ScrollList.getInstance().setListItems(vector, 1);
    }
}
