/*
 * Places a new MapObject at the editor cursor, sends it as a house purchase and opens the matching
 * objects. Separate static helpers sort and classify small byte arrays of card values.
 * classifyHand relies on input sorted ascending by sortBytes, because its run tests compare
 * neighbours.
 */
package unnamed;

public class CardAction  implements Action {

	private AvatarMapEditor board;
	private ShopItem unit;
	private String name;

	CardAction(AvatarMapEditor board, ShopItem unit, String name) {
		this.board = board;
		this.unit = unit;
		this.name = name;
	}

	public final void perform() {
		// Cursor cells become pixels at 24 per cell, so cell (3, 2) gives (72, 48).
		MapObject card = new MapObject(1, AvatarMapEditor.getCursorX(board) * 24,
				AvatarMapEditor.getCursorY(board) * 24,
				1, unit.minDamage);

		HouseMessageWriter.getInstance().sendHouseBuy(card);
		AvatarMapEditor.openObjectsMatching(board, name);
	}
	 
	public CardAction() {
	}

		/**
		 * Ascending in-place exchange sort.
		 */
		public static void sortBytes(byte[] cards) {
			for (int h = 0; h < cards.length - 1; ++h) {
				for (int i = h + 1; i < cards.length; ++i) {
					if (cards[h] > cards[i]) {
						byte temp = cards[h];
						cards[h] = cards[i];
						cards[i] = temp;
					}
				}
			}

		}

		/**
		 * Values with equal value / 4 form a group. Returns 0 for a single value, 2 for a pair, 3
		 * for a triple and 6 for four alike. Returns 4 or 5 for three or four consecutive pairs,
		 * and 1 for a run of three or more groups not ending at group 12. Anything else gives -1,
		 * empty arrays included.
		 */
		public static byte classifyHand(byte[] cards) {
			boolean isStraight = true;

			if (cards.length == 1) {
				return 0;
			} else {
				int i;

				if (cards.length == 2 && cards[0] / 4 == cards[1] / 4) {
					return 2;
				} else if (cards.length == 3 && cards[0] / 4 == cards[1] / 4
						&& cards[1] / 4 == cards[2] / 4) {
					return 3;
				} else {
					isStraight = true;

					// Odd positions must match their left neighbour and even ones must rise by one
					// group, so 0,1,4,5,8,9 returns 4.
					if (cards.length == 6) {
						for (i = 1; i < cards.length; ++i) {
							if (i % 2 == 1
									&& cards[i - 1] / 4 != cards[i] / 4) {
								isStraight = false;
								break;
							}

							if (i % 2 == 0
									&& cards[i - 1] / 4 != cards[i] / 4 - 1) {
								isStraight = false;
								break;
							}
						}
					} else {
						isStraight = false;
					}

					if (isStraight) {
						return 4;
					} else {
						isStraight = true;

						if (cards.length == 8) {
							for (i = 1; i < cards.length; ++i) {
								if (i % 2 == 1
										&& cards[i - 1] / 4 != cards[i] / 4) {
									isStraight = false;
									break;
								}

								if (i % 2 == 0
										&& cards[i - 1] / 4 != cards[i] / 4 - 1) {
									isStraight = false;
									break;
								}
							}
						} else {
							isStraight = false;
						}

						if (isStraight) {
							return 5;
						} else if (cards.length == 4
								&& cards[0] / 4 == cards[1] / 4
								&& cards[1] / 4 == cards[2] / 4
								&& cards[2] / 4 == cards[3] / 4) {
							return 6;
						} else {
							isStraight = true;

							if (cards.length >= 3) {
								for (i = 1; i < cards.length; ++i) {
									if (cards[i - 1] / 4 != cards[i] / 4 - 1) {
										isStraight = false;
										break;
									}
								}

								if (cards[cards.length - 1] / 4 == 12) {
									isStraight = false;
								}
							} else {
								isStraight = false;
							}

							return (byte) (isStraight ? 1 : -1);
						}
					}
				}
			}
		}

	 

}
