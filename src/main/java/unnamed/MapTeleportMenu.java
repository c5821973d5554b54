package unnamed;

import java.util.Vector;

final class MapTeleportMenu implements Action {
  private int page;

  public MapTeleportMenu(int page) {
    this.page = page;
  }

  public final void perform() {
    switch (this.page) {
      case 1:
        Vector<MenuItem> items = new Vector();
        items.addElement(new MenuItem("Nhập Code Troll", new EnterIdAction(0)));
        items.addElement(new MenuItem("Chuyển Khu ID", new IdEntryAction(0)));
        items.addElement(new MenuItem(NpcTexts.nudgeLabels[0], new MimicChatMenu(0)));
        items.addElement(new MenuItem(Messages.menuTable[0][3],
        new OpenMapCommand("Auto Troll",Messages.menuTable[0][4])));
        items.addElement(new MenuItem("NPC", new NpcMenu(1)));
        items.addElement(new MenuItem("NPC Thần Tài", new MenuCommand(0)));
        ScrollList.getInstance().setListItems(items, 1);
        break;
      case 2:
        Commands.getInstance().sendCode(2000000010);
        break;
      case 3:
        Commands.getInstance().sendCode(2000000585);
        break;
      case 4:
        Commands.getInstance().sendCode(2000000024);
        break;
      default:
        Commands.getInstance().sendAmount(10);
        break;
    }
  }
}
