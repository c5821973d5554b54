package unnamed;

import main.GameMidlet;

final class SetItemCountAction implements Action {
  private boolean confirmed;

  public SetItemCountAction(boolean confirmed) {
    this.confirmed = confirmed;
  }

  public void perform() {
    if (!this.confirmed) {
      InputDialog.showPrompt("Nhập số lượng", new SetItemCountAction(true), 1);
    } else {
      GameMidlet.gameData.values[2] = Integer.parseInt(InputDialog.readInput());
      GameCanvas.showMessage("Bạn có \n" + GameMidlet.gameData.values[2] + " lượng");
    }
  }
}
