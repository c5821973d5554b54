/*
 * Applies room game updates from server packets to the shared TeamData instance. Each packet
 * begins with two bytes checked by RoomScreen.isSameState, and a mismatch drops the packet. The
 * packet type then decides how the rest is read, always in order from the same data input. Any
 * exception is printed and the packet is abandoned.
 */
package unnamed;

public final class ServerPacketHandler implements ResultHandler {
	public static ServerPacketHandler instance;

	// Core packet handler
	public final void handle(ByteStream packet) {
		try {
			// Both bytes are consumed here, so every case starts reading at the third byte.
			if (!RoomScreen.isSameState(packet.getDataInput().readByte(), packet.getDataInput().readByte())) {
				return;
			}

			// Type 49 and unknown types change nothing.
			switch (packet.type) {
				case 20: {
					byte readByte = packet.getDataInput().readByte();
					TeamData.instance.turn = readByte;
					TeamData.instance.applyTurn(readByte);
				} return;

				case 21: {
					byte roomIndex;
					// A room index of -1 resets the data and marks it inactive; otherwise six
					// bytes fill that grid row before it is refreshed.
					if ((roomIndex = packet.getDataInput().readByte()) == -1) {
						TeamData.instance.reset();
						TeamData.instance.active = false;
					} else if (roomIndex != -1) {
						for (int i = 0; i < 6; ++i) {
							TeamData.instance.grid[roomIndex][i] = packet.getDataInput().readByte();
						}

						TeamData.instance.refreshRow(roomIndex);
					}
				} return;

				case 37: {
					byte[] assignments = new byte[3];
					for (int i = 0; i < 3; ++i) {
						assignments[i] = packet.getDataInput().readByte();
					}

					TeamData.instance.setAssignments(assignments);
					RoomScreen.resetSelection();
				} return;

				case 49: {
				} return;

				case 51: {
					// One int per player in RoomScreen.players, so the payload length follows the
					// local player count; with 4 players, 16 bytes are read.
					int[] scores = new int[RoomScreen.players.size()];
					for (int i = 0; i < scores.length; ++i) {
						scores[i] = packet.getDataInput().readInt();
					}

					TeamData.instance.setScores(scores);
				} return;

				case 60: {
					byte slotIndex = packet.getDataInput().readByte();
					byte readByte = packet.getDataInput().readByte();
					int value = packet.getDataInput().readInt();
					TeamData.instance.setSlot(slotIndex, readByte, value);
				} return;

				// A full resync: a turn byte, then six bytes per player row by row, so 3 players
				// means 18 grid bytes.
				case 62: {
					byte turn = packet.getDataInput().readByte();
					TeamData.instance.turn = turn;

					for (int i = 0; i < RoomScreen.players.size(); ++i) {
						for (int j = 0; j < 6; ++j) {
							TeamData.instance.grid[i][j] = packet.getDataInput().readByte();
						}
					}

					TeamData.instance.refreshAll();
				} return;

				case 65: {
					byte roomIndex = packet.getDataInput().readByte();
					byte getFrom = packet.getDataInput().readByte();
					byte newData = packet.getDataInput().readByte();
					byte old = packet.getDataInput().readByte();
					// Applied only when the source and destination columns differ and the moved
					// value is positive; the destination cell is set first, then setCell is told
					// about the move.
					if (getFrom != newData && old > 0) {
						TeamData.instance.grid[roomIndex][newData] = old;
						TeamData.instance.setCell(roomIndex, getFrom, newData);
					}
				} return;

				case 100: {
					byte entryIndex = packet.getDataInput().readByte();
					TeamData.instance.removeEntry(entryIndex);
				} return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
