/*
 * A two-stage action. Mode 0 opens an input popup whose confirm runs a mode 1 instance. Mode 1
 * parses the entered text as an int and sends it with the current session id, or with 25512 when
 * there is no session.
 */
package unnamed;

final class EnterIdAction
  implements Action
{
  int mode;
  int parsedId;
  
  public EnterIdAction(int mode)
  {
    this.mode = mode;
  }
  
  public final void perform()
  {
    switch (mode)
    {
    case 0: 
      GameCanvas.messagePopup.showConfirm("Nhập ID (Xem hướng dẫn)", new EnterIdAction(1), 0);
      return;
    case 1: 
      if (GameCanvas.messagePopup.panel.getText().equals("")) {
        return;
      }
      // Non-numeric text is ignored here; empty text returns above.
      try {
        parsedId = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
      } catch (NumberFormatException e) {
        return;
      }
      if (ActionIds.currentSession == null)
      {
        Commands.getInstance().send(parsedId, 25512);
        return;
      }
      Commands.getInstance().send(parsedId, ActionIds.currentSession.sessionId);
      break;
    default:
      break;
    }
  }
}
