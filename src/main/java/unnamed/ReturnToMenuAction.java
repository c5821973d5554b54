/*
 * Returns to the menu and sends RoomScreen.pieces via ClientPacketWriter.
 */
package unnamed;

final class ReturnToMenuAction implements Action {
	public final void perform() {
		GameCanvas.returnToMenu();
		ClientPacketWriter.getInstance().sendSmallValue(RoomScreen.pieces);
	}
}
