package unnamed;

import main.GameMidlet;

final class SetMoneyAction implements Action {
  private boolean confirmed;

  public SetMoneyAction(boolean confirmed) {
    this.confirmed = confirmed;
  }

  public void perform() {
    if (!this.confirmed) {
      InputDialog.showPrompt("Nhập số tiền", new SetMoneyAction(true), 1);
    } else {
      GameMidlet.gameData.values[3] = Integer.parseInt(InputDialog.readInput());
      GameCanvas.showMessage("Tài khoản game của bạn là:\n" + GameMidlet.gameData.values[3] + " $");
    }
  }
}
