package unnamed;

import java.util.Vector;

final class MainMenu implements Action {
  private int page;

  public MainMenu(int page) {
    this.page = page;
  }

  public final void perform() {
    switch(this.page) {
      default:
        GameCanvas.closeAll();
        Commands.getInstance().sendCode(2);
        break;
      case 1:
        Vector<MenuItem> mainItems = new Vector();
        mainItems.addElement(new MenuItem((CommandThread.commandsEnabled ? "Tắt" : "Bật") + " hiện ngày giờ",
          new ModMenuCommand(2)));
        mainItems.addElement(new MenuItem("Auto click", new AutoClickMenuAction()));
        mainItems.addElement(new MenuItem("Hiệu ứng", new MenuAction(16)));
        mainItems.addElement(new MenuItem("Speed vs Light", new LightSettingsForm()));
        mainItems.addElement(new MenuItem("Xu lượng ảo", new MainMenu(3)));
        mainItems.addElement(new MenuItem("Top Ten", new MainMenu(4)));
        mainItems.addElement(new MenuItem("Xem Thông Tin", new PageMenuAction(3)));
        mainItems.addElement(new MenuItem("Auto", new MenuAction(26)));
        mainItems.addElement(new MenuItem(NpcTexts.autoLabels[0], new PageMenuAction(4)));
        mainItems.addElement(new MenuItem(NpcTexts.autoLabels[1], new PageMenuAction(0)));
        ScrollList.getInstance().setListItems(mainItems, 1);
        break;
      case 2:
        Vector<MenuItem> items = new Vector();
        items.addElement(new MenuItem("Chăm sóc smart",  new TurnRunner()));
        items.addElement(new MenuItem("Auto click", new AutoClickMenuAction()));
        items.addElement(new MenuItem("Speed vs Light", new LightSettingsForm()));
        items.addElement(new MenuItem("Nhà kho", new ReloadAction()));
        items.addElement(new MenuItem("Nhà bếp", new RefreshAction()));
        ScrollList.getInstance().setListItems(items, 2);
        break;
      case 3:
        Vector<MenuItem> balanceItems = new Vector();
        balanceItems.addElement(new MenuItem("Hack xu ảo", new SetMainBalanceAction(false)));
        balanceItems.addElement(new MenuItem("Hack lượng ảo", new SetItemCountAction(false)));
        balanceItems.addElement(new MenuItem("Hack xèng ảo", new SetMoneyAction(false)));
        ScrollList.getInstance().setListItems(balanceItems, 1);
        break;
      case 4:
        Vector<MenuItem> topItems = new Vector();
        topItems.addElement(new MenuItem("Top Câu Cá", new MainMenu(5)));
        topItems.addElement(new MenuItem("Top Cao Thủ", new PageMenuAction(1)));
        topItems.addElement(new MenuItem("Top Farm", new PageMenuAction(2)));
        ScrollList.getInstance().setListItems(topItems, 2);
        break;
    }
  }
}
