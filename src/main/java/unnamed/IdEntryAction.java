/*
 * Works in two steps. Type 0 opens an input popup whose confirm action is a new type-1 instance.
 * Type 1 then reads that popup's text as an integer id and opens a private chat with it. Any other
 * type does nothing.
 */
package unnamed;

import main.GameMidlet;

final class IdEntryAction implements Action {
    int actionType;
    int targetId;

    public IdEntryAction(int type) {
        actionType = type;
    }

    public final void perform() {
        switch (actionType) {
            case 0:
                // Mở dialog nhập ID
                GameCanvas.messagePopup.showConfirm("Nhập ID (Xem hướng dẫn)", new IdEntryAction(1), 0);
                return;

            case 1:
                String idText = GameCanvas.messagePopup.panel.getText();
                // An empty field ends the step silently, so no chat opens.
                if (idText.equals("")) {
                    return;
                }

                try {
                    // Text that is not a decimal int, such as "12a", also returns without
                    // feedback. "42" gives targetId 42.
                    targetId = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
                } catch (NumberFormatException e) {
                    return;
                }
                // The position change is made only after openPrivate is called.
                ChatManager.getInstance().openPrivate(targetId, -1);
                GameMidlet.canvas.posX = 24;
                GameMidlet.canvas.posY = 24;
        }
    }
}
