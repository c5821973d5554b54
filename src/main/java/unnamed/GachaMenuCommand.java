package unnamed;

import java.util.Vector;

/**
 * Shows a scroll list of five spin options for one gacha id. Each item wraps a GachaAction with
 * that id and one mode code: 1, 2, 3, 4 or 10. Nothing is sent until an item is picked.
 */
final class GachaMenuCommand implements Action {

    public final void perform() {
        Vector mode = new Vector();
        mode.addElement(new MenuItem("Quay nhập góc", new GachaAction(
                gachaId, 1)));
        mode.addElement(new MenuItem("Quay tùy chọn", new GachaAction(
                gachaId, 2)));
        mode.addElement(new MenuItem("Quay một góc", new GachaAction(
                gachaId, 3)));
        mode.addElement(new MenuItem("Quay ngẫu nhiên", new GachaAction(
                gachaId, 4)));
        mode.addElement(new MenuItem("Quay thông thường", new GachaAction(
                gachaId, 10)));
        ScrollList.getInstance().setListItems(mode, 2);
    }

    public GachaMenuCommand(short id) {
        gachaId = id;
    }

    private final short gachaId;
}
