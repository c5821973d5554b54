package unnamed;

import main.GameMidlet;

final class SetMainBalanceAction implements Action {
  private boolean confirmed;

  public SetMainBalanceAction(boolean confirmed) {
    this.confirmed = confirmed;
  }

  public void perform() {
    if (!this.confirmed) {
      InputDialog.showPrompt("Nhập số tiền", new SetMainBalanceAction(true), 1);
    } else {
      GameMidlet.gameData.values[0] = Integer.parseInt(InputDialog.readInput());
      GameCanvas.showMessage("Tài khoản chính của bạn là:\n" + GameMidlet.gameData.values[0] + " $");
    }
  }
}
