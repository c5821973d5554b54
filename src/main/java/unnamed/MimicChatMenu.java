package unnamed;

import java.util.Vector;

/**
 * The "Nhái" menu of the troll list: copies the world lines of one player (ChatFilter). Mode 0
 * offers to turn it on or off, 1 asks for the player's name, 2 turns it off, 3 takes the typed
 * name and turns it on.
 */
final class MimicChatMenu implements Action {
    /**
     * Picks the step; a value other than 0 to 3 does nothing.
     */
    private final int mode;

    MimicChatMenu(int mode) {
        this.mode = mode;
    }

    public final void perform() {
        switch (this.mode) {
            case 0: {
                Vector items = new Vector();
                // Only the option that changes state is offered, as in the auto menus.
                if (!ChatFilter.enabled) {
                    items.addElement(new MenuItem(NpcTexts.nudgeLabels[1], new MimicChatMenu(1)));
                } else {
                    items.addElement(new MenuItem(NpcTexts.nudgeLabels[2], new MimicChatMenu(2)));
                }
                items.addElement(GameCanvas.backItem);
                GameCanvas.showMenu(NpcTexts.nudgeLabels[0], items);
                break;
            }
            case 1:
                // The yes button runs mode 3, which reads the name typed into this same popup's
                // panel.
                GameCanvas.messagePopup.showConfirm(NpcTexts.nudgeLabels[3], new MimicChatMenu(3), 0);
                break;
            case 2:
                ChatFilter.enabled = false;
                GameCanvas.showMessage(NpcTexts.nudgeLabels[5]);
                break;
            case 3: {
                String name = GameCanvas.messagePopup.panel.getText();
                // An empty name turns nothing on and leaves the previous tag and state as they
                // were.
                if (name.equals("")) {
                    return;
                }
                ChatFilter.tag = name;
                ChatFilter.enabled = true;
                GameCanvas.showMessage(NpcTexts.nudgeLabels[4]);
                break;
            }
            default:
                break;
        }
    }
}
