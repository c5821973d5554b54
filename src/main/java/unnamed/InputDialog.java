package unnamed;

public class InputDialog {
  public static void showPrompt(String message, Action confirmAction, int inputType) {
    GameCanvas.messagePopup.showConfirm(message, confirmAction, inputType);
    GameCanvas.lastPopup = GameCanvas.messagePopup;
  }

  public static String readInput() {
    return GameCanvas.messagePopup.panel.getText();
  }
}
