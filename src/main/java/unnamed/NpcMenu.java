package unnamed;

import java.util.Vector;

final class NpcMenu implements Action {
  private int page;

  public NpcMenu(int page) {
    this.page = page;
  }

  public final void perform() {
    switch (this.page) {
      case 1:
        Vector<MenuItem> items = new Vector();
        items.addElement(new MenuItem("NPC Lái buôn", new NpcMenu(3)));
        items.addElement(new MenuItem("NPC Captain America", new NpcMenu(2)));
        items.addElement(new MenuItem("NPC Ironman", new NpcMenu(5)));
        items.addElement(new MenuItem(Strings.npcExtraLabel, new MenuCommand(4)));
        ScrollList.getInstance().setListItems(items, 1);
        break;
      case 2:
        Commands.getInstance().sendCode(2000000825);
        break;
      case 3:
        Commands.getInstance().sendCode(2000000585);
        break;
      case 4:
        Commands.getInstance().sendCode(2000000735);
        break;
      case 5:
        Commands.getInstance().sendCode(2000000014);
        break;
      case 6:
        Commands.getInstance().sendCode(2000000097);
        break;
      default:
        Commands.getInstance().sendAmount(10);
        break;
    }
  }
}
