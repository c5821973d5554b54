/*
 * A mutable point of two or three coordinates plus a state and a target, which starts at -1.
 */
package unnamed;

public final class Coord {
	public int x;
	public int y;

	public int z;


	public short state = 0;

	public short target = -1;


	public Coord() {
		this.x = 0;
		this.y = 0;
	}


	public Coord(int x, int y) {
		this.x = x;
		this.y = y;
	}


	public Coord(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
