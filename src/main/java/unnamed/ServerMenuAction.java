package unnamed;

import java.util.Vector;

final class ServerMenuAction implements Action {
   private final int server;
   public ServerMenuAction(int server) {
      this.server = server;
   }

   public final void perform() {
      if(server != -1) {
         StringUtil.saveServer(server);
         GameCanvas.showMessage(Messages.serverTexts[5]);
      } else {
         Vector items;
         (items = new Vector()).addElement(new MenuItem(Messages.serverTexts[2], new ServerMenuAction(1)));
         items.addElement(new MenuItem(Messages.serverTexts[3], new ServerMenuAction(2)));
         items.addElement(new MenuItem(Messages.serverTexts[4], new ServerMenuAction(0)));
         ScrollList.getInstance().setListItems(items, 2);
      }

   }
}
