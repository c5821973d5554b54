package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;

import org.junit.Test;

import standin.GameServer;
import standin.House;

/**
 * The house on the stand-in: "Về nhà" on the game picker, the login, then the own house; a piece
 * bought at the cursor, moved and flipped, and a floor tile painted, stand as they were put after
 * leaving and coming back; the piece is put away and the house renamed; a piece dearer than the
 * player's coins is refused; a friend's house is entered from the friend list, its owner in it.
 */
public class HouseTest {

    @Test
    public void buyMoveFlipLeaveAndComeBack() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        try {
            enterHouse(server, "owner");
            AvatarMapEditor editor = AvatarMapEditor.instance;
            // values[0] is read as the coin count, the base for each price checked below.
            int coins = GameMidlet.player.values[0];

            // "Mua đồ", the group "Bàn ghế", its second piece ("Ghế") held over the cursor, two
            // tiles up from the door; "Di chuyển" asks the price and "Mua" buys it there.
            buyAtCursor(editor, 1);
            waitFor(2, 5, 4);
            // The piece costs 20 coins.
            assertEquals("paid in coins", coins - 20, GameMidlet.player.values[0]);

            // "Sắp xếp": the cursor on the piece, "Xoay" flips it; "Di chuyển" picks it up,
            // two tiles right "Đặt" puts it down.
            editor.onItemSelected(8, 0);
            moveCursor(editor, 5, 4);
            editor.onItemSelected(12, 0);
            editor.onItemSelected(11, 0);
            moveCursor(editor, 7, 4);
            editor.firstItem.activate();
            // Moving must not add a second copy: exactly one object is on the map.
            assertEquals("the piece is on the map once", 1, GameState.mapObjects.size());

            // "Sơn nhà": the tiles to paint with (-43); the second, a floor, painted on tile (3, 3);
            // "Sửa" asks the price and "Lưu" pays it.
            coins = GameMidlet.player.values[0];
            editor.onItemSelected(7, 0);
            long end = System.currentTimeMillis() + 10000;
            while (GameCanvas.currentList == null) {
                assertNotNullBefore(end);
            }
            // The list only has to appear; it is closed before the paint tile is picked.
            GameCanvas.closeAll();
            editor.onItemSelected(17, 1);
            moveCursor(editor, 3, 3);
            editor.onPointerReleased(0, 0);
            editor.onPointerReleased(1, 0);
            end = System.currentTimeMillis() + 10000;
            while (StartTest.shownMessage() == null) {
                assertNotNullBefore(end);
            }
            StartTest.press(Canvas.FIRE);
            end = System.currentTimeMillis() + 10000;
            // Waits until exactly 20 coins have gone for the paint.
            while (GameMidlet.player.values[0] != coins - 20) {
                assertNotNullBefore(end);
            }

            // "Đóng" leaves for the world; "Về nhà" again: the piece is where it was put, flipped,
            // on the painted floor.
            editor.onItemSelected(5, 0);
            end = System.currentTimeMillis() + 10000;
            // Map 11 is the world after leaving; the house is map 68 in enterHouse.
            while (GameCanvas.currentScreen != ActionIds.getInstance() || GameState.mapId != 11) {
                assertNotNullBefore(end);
            }
            GameMenu.getInstance().activate();
            Scene.getInstance().goHome();
            // Already logged in, so the centre key of the home popup goes straight into the house.
            StartTest.press(Canvas.FIRE);
            MapObject piece = waitFor(2, 7, 4);
            assertEquals("flipped", 2, piece.transform);
            // Tiles are indexed row by row with 10 columns: tile (3, 3) is 3 * 10 + 3 = 33.
            assertEquals("the painted floor", 1, GameState.tileCodes[3 * 10 + 3]);

            // "Cất đi" on it, "Có": the piece goes into the house's store.
            editor.onItemSelected(8, 0);
            moveCursor(editor, 7, 4);
            editor.onItemSelected(13, 0);
            StartTest.press(Canvas.FIRE);
            end = System.currentTimeMillis() + 10000;
            while (GameState.mapObjects.size() > 0) {
                assertNotNullBefore(end);
            }
            // Tile (7, 4) is index 4 * 10 + 7 = 47. It must hold 80 once the piece is gone.
            assertEquals("its tile is floor again", 80, GameState.tiles[4 * 10 + 7]);

            // "Đặt tên nhà": the name, then the server's price confirmed with it.
            coins = GameMidlet.player.values[0];
            editor.onItemSelected(4, 0);
            GameCanvas.messagePopup.panel.setText("Nhà hoa");
            StartTest.press(Canvas.FIRE);
            end = System.currentTimeMillis() + 10000;
            while (GameCanvas.popup != GameCanvas.messagePopup) {
                assertNotNullBefore(end);
            }
            // The name is set again in the second popup, the one confirming the price, before it
            // is accepted.
            GameCanvas.messagePopup.panel.setText("Nhà hoa");
            StartTest.press(Canvas.FIRE);
            end = System.currentTimeMillis() + 10000;
            // Renaming costs 50 coins.
            while (GameMidlet.player.values[0] != coins - 50) {
                assertNotNullBefore(end);
            }
        } finally {
            StartTest.stop(server, url);
        }
    }

    @Test
    public void aPieceDearerThanTheCoinsIsRefused() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        try {
            enterHouse(server, "poorOwner");
            int coins = GameMidlet.player.values[0];
            buyAtCursor(AvatarMapEditor.instance, 4);
            long end = System.currentTimeMillis() + 10000;
            // equals is called on the constant, so no message yet, null, just keeps the wait
            // going.
            while (!House.TOO_FEW_COINS.equals(StartTest.shownMessage())) {
                assertNotNullBefore(end);
            }
            assertEquals("nothing paid", coins, GameMidlet.player.values[0]);
            assertEquals("nothing placed", 0, GameState.mapObjects.size());
        } finally {
            StartTest.stop(server, url);
        }
    }

    @Test
    public void aFriendsHouseFromTheFriendListWithItsOwnerInIt() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        RawClient host = null;
        try {
            // The owner goes into its own house (-65 with its id).
            host = new RawClient(server.getPort(), "host", "x");
            java.io.ByteArrayOutputStream id = new java.io.ByteArrayOutputStream();
            new java.io.DataOutputStream(id).writeInt(host.id);
            // -65 followed by the owner's four-byte id puts it in its own house; its reply is
            // awaited before the visitor logs in.
            host.send((byte) -65, id.toByteArray());
            host.expect((byte) -65);
            enterHouse(server, "visitor");

            // The owner added as a friend (the friend list's "Thêm bạn" row: -92, 1, its id).
            Commands.getInstance().sendPacket(-92, (byte) 1, host.id, (byte) 0);
            long end = System.currentTimeMillis() + 10000;
            while (FriendListScreen.loaded == null || FriendListScreen.findFriendById(host.id) == null) {
                assertNotNullBefore(end);
            }

            // "Khách": the friends with a house of this kind; the list's "Chọn" goes in.
            AvatarMapEditor.instance.onItemSelected(1, 0);
            end = System.currentTimeMillis() + 10000;
            // Waits for the list to hold exactly one friend, the owner, and for its second item to
            // be of kind 3.
            while (GameCanvas.currentScreen != FriendListScreen.instance || FriendListScreen.friends.size() != 1
                    || FriendListScreen.instance.secondItem == null || FriendListScreen.instance.secondItem.kind != 3) {
                assertNotNullBefore(end);
            }
            StartTest.press(Canvas.FIRE);
            end = System.currentTimeMillis() + 10000;
            // Entering is done only once the editor is back and the owner's avatar is on the map.
            while (GameCanvas.currentScreen != AvatarMapEditor.instance || GameState.findAvatar(host.id) == null) {
                assertNotNullBefore(end);
            }
            java.io.DataInputStream join = host.expect((byte) -59);
            // The short before the id is skipped; only the joining player's id is checked.
            join.readShort();
            assertEquals("the owner sees the visitor come", GameMidlet.player.id, join.readInt());
        } finally {
            if (host != null) {
                host.close();
            }
            StartTest.stop(server, url);
        }
    }

    /**
     * The game picker's last place, "Về nhà": the home popup, whose centre key goes in; not
     * logged in, the login form comes first, and the house opens after it.
     */
    private static void enterHouse(GameServer server, String name) throws Exception {
        StartTest.toGamePicker(server);
        StartTest.press(Canvas.DOWN);
        StartTest.press(Canvas.FIRE);
        assertSame("the home popup", Scene.homeScreen, GameCanvas.popup);
        StartTest.press(Canvas.FIRE);
        LoginTest.press((LoginScreen) LoginTest.current(LoginScreen.class), name, "x");
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.currentScreen != AvatarMapEditor.instance || GameState.mapId != 68) {
            assertNotNullBefore(end);
        }
        // The house map is up; 300 ms more pass before the caller's first key.
        Thread.sleep(300);
    }

    /** Moves the editor's cursor to tile (x, y) by the arrow keys. */
    private static void moveCursor(AvatarMapEditor editor, int x, int y) throws InterruptedException {
        // The cursor moves along x first, then along y, one key press per step.
        while (AvatarMapEditor.getCursorX(editor) != x) {
            StartTest.press(AvatarMapEditor.getCursorX(editor) < x ? Canvas.RIGHT : Canvas.LEFT);
        }
        while (AvatarMapEditor.getCursorY(editor) != y) {
            StartTest.press(AvatarMapEditor.getCursorY(editor) < y ? Canvas.DOWN : Canvas.UP);
        }
    }

    /** Buys the piece with this index of the house's items, at tile (5, 4), two above the door. */
    private static void buyAtCursor(AvatarMapEditor editor, int index) throws Exception {
        editor.onItemSelected(2, 0);
        editor.onItemSelected(6, 0);
        ShopItem item = (ShopItem) Database.items.elementAt(index);
        // The group is the item name up to its first ':'. A name without ':' makes indexOf return
        // -1, and substring throws.
        String group = item.name.substring(0, item.name.indexOf(':'));
        editor.onItemSelected(18, index);
        new PlayerMoveTask(editor, index, group).perform();
        GameCanvas.closeAll();
        moveCursor(editor, 5, 4);
        // The first centre key answers "Di chuyển" with the price, the second buys with "Mua".
        StartTest.press(Canvas.FIRE);
        StartTest.press(Canvas.FIRE);
    }

    /** Waits for the piece of this type on tile (x, y). */
    private static MapObject waitFor(int type, int x, int y) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (int i = 0; i < GameState.mapObjects.size(); i++) {
                MapObject piece = (MapObject) GameState.mapObjects.elementAt(i);
                // Pixel positions are divided by 24 to give the tile: x = 130 is tile 5.
                if (piece.typeId == type && piece.x / 24 == x && piece.y / 24 == y) {
                    return piece;
                }
            }
            assertNotNullBefore(end);
        }
    }

    private static void assertNotNullBefore(long end) throws InterruptedException {
        // Passes while time remains and fails with "waited too long" once end has passed; each
        // call sleeps 50 ms.
        assertNull("waited too long", System.currentTimeMillis() > end ? "late" : null);
        Thread.sleep(50);
    }


}
