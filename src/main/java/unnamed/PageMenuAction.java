package unnamed;

import main.GameMidlet;

import java.util.Vector;

final class PageMenuAction implements Action {
  private int page;

  public PageMenuAction(int p) {
    this.page = p;
  }

  public final void perform() {
    switch (this.page) {
      case 1:
        GameCanvas.closeAll();
        Commands.getInstance().sendCode(1);
        break;
      case 2:
        GameCanvas.closeAll();
        Commands.getInstance().sendCode(3);
        break;

      case 3:
          GameCanvas.showMessage(" ID : " + GameMidlet.localPlayer.id);
          break;
      case 4:
              ResourceArchive.load(Strings.archiveName);
              final Vector items5 = new Vector();
              items5.addElement(new ImageMenuItem("a1", "", new AutoEmoteMenuAction()));
              items5.addElement(new ImageMenuItem("a2", "", new AutoEmotion6Menu()));
              items5.addElement(new ImageMenuItem("a3", "", new AutoEmotion2Menu()));
              items5.addElement(new ImageMenuItem("a4", "", new AutoEmotionMenu8()));
              items5.addElement(new ImageMenuItem("a5", "", new AutoEmotionMenu10()));
              items5.addElement(new ImageMenuItem("a6", "", new AutoEmotionMenu9()));
              items5.addElement(new ImageMenuItem("a7", "", new AutoEmotionMenu7()));
              items5.addElement(new ImageMenuItem("a8", "", new AutoEmotionMenu11()));
              items5.addElement(new ImageMenuItem("a9", "", new AutoEmotionMenu12()));
              items5.addElement(new ImageMenuItem("a12", "", new AutoEmotionMenu()));
              ResourceArchive.release();
              CityScreen.showMenu(items5);
              break;
      default:
              ResourceArchive.load(Strings.archiveName);
              final Vector items6 = new Vector();
              items6.addElement(new ImageMenuItem("1", "", new AutoEmotionMenuBytes3()));
              items6.addElement(new ImageMenuItem("2", "", new AutoActionMenu4()));
              items6.addElement(new ImageMenuItem("3", "", new AutoActionMenu5()));
              items6.addElement(new ImageMenuItem("4", "", new AutoActionMenu6()));
              items6.addElement(new ImageMenuItem("5", "", new AutoActionMenu7()));
              items6.addElement(new ImageMenuItem("6", "", new AutoActionMenu8()));
              items6.addElement(new ImageMenuItem("7", "", new AutoActionMenu9()));
              items6.addElement(new ImageMenuItem("8", "", new AutoActionMenu10()));
              items6.addElement(new ImageMenuItem("9", "", new AutoActionMenu11()));
              items6.addElement(new ImageMenuItem("10", "", new AutoEmotionMenuBytes12()));
              items6.addElement(new ImageMenuItem("11", "", new AutoEmotionMenuBytes13()));
              items6.addElement(new ImageMenuItem("12", "", new AutoEmotionMenuOther()));
              ResourceArchive.release();
              CityScreen.showMenu(items6);
              break;
    }
  }
}
