/*
 * Moves the player to a zone by id, or, for id -1, opens a scroll list of named zones in which
 * each entry holds its own ZoneSelectAction with that zone's id. Picking an entry closes open
 * screens, clears pending action ids and flags, resets GameState.zoneIndex to -1 and asks
 * ChatManager to change zone.
 */
package unnamed;

import java.util.Vector;

final class ZoneSelectAction implements Action {

    private final int zoneId;

    public ZoneSelectAction(int id) {
        zoneId = id;
    }

    public final void perform() {
        // Any id other than -1 is passed on as a zone id without a range check.
        if (zoneId != -1) {
            GameCanvas.closeAll();
            ActionIds.clearAction();
            ActionIds.clearFlags();
            GameState.zoneIndex = -1;
            ChatManager.getInstance().changeZone(zoneId, -1);
            return;
        }
        else {
            // The list is in display order, not id order, and opens with its first entry selected.
            Vector v = new Vector();
            v.addElement(new MenuItem("Khu mua sắm", new ZoneSelectAction(23)));
            v.addElement(new MenuItem("Khu sinh thái", new ZoneSelectAction(13)));
            v.addElement(new MenuItem("Khu cô giáo", new ZoneSelectAction(6)));
            v.addElement(new MenuItem("Khu lễ đường", new ZoneSelectAction(10)));
            v.addElement(new MenuItem("Trong lễ đường", new ZoneSelectAction(19)));
            v.addElement(new MenuItem("Khu mặt trời", new ZoneSelectAction(0)));
            v.addElement(new MenuItem("Khu quay số cũ", new ZoneSelectAction(1)));
            v.addElement(new MenuItem("Khu đấu giá cũ", new ZoneSelectAction(2)));
            v.addElement(new MenuItem("Khu an xin trái", new ZoneSelectAction(3)));
            v.addElement(new MenuItem("Khu an xin phải", new ZoneSelectAction(5)));
            v.addElement(new MenuItem("Khu hô nươc", new ZoneSelectAction(8)));
            v.addElement(new MenuItem("Khu cưới clan", new ZoneSelectAction(4)));
            v.addElement(new MenuItem("Dưới khu cô giáo", new ZoneSelectAction(7)));
            v.addElement(new MenuItem("Khu giải trí", new ZoneSelectAction(9)));
            v.addElement(new MenuItem("Bến xe công viên", new ZoneSelectAction(11)));
            v.addElement(new MenuItem("Khu cá rô", new ZoneSelectAction(14)));
            v.addElement(new MenuItem("Khu cá lóc", new ZoneSelectAction(15)));
            v.addElement(new MenuItem("Khu cá mập", new ZoneSelectAction(16)));
            v.addElement(new MenuItem("Khu ngoại ô", new ZoneSelectAction(17)));
            v.addElement(new MenuItem("Khu nhà tù", new ZoneSelectAction(18)));
            v.addElement(new MenuItem("Khu trống", new ZoneSelectAction(22)));
            ScrollList.getInstance().setListItems(v, 0);
        }
    }
}
