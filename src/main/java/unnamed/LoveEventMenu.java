package unnamed;

import java.util.Vector;

class LoveEventMenu implements Action {
    final LoveEventManager owner;

    LoveEventMenu(LoveEventManager owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem("Săn NPC", new NpcHuntMenu(owner)));
        vector.addElement(new MenuItem("Nhận Quà Nhanh", new ModMenuCommand(3)));
        vector.addElement(new MenuItem("Auto Bắn Cung (10 Lượng)", new ModMenuCommand(5)));
        vector.addElement(new MenuItem("Auto Gọi Thần Cupid (2 Lượng)", new ModMenuCommand(6)));
        vector.addElement(new MenuItem("NPC Thần Tình Yêu", new NpcMenu(5)));
        vector.addElement(new MenuItem("NPC Lái Buôn", new NpcMenu(2)));
        vector.addElement(new MenuItem("Khu NPC Event", new ZoneSelectAction(0)));
        vector.addElement(new MenuItem("Rương Đồ", new MenuCommand(4)));
        ScrollList.getInstance().setListItems(vector, 1);
    }
}
