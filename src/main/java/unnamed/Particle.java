package unnamed;

public final class Particle {
    public int x, y;
    public int frame;
    public int dx, dy;

    public Particle(int x, int y, int dx, int dy, int frame) {
        this.x = x;
        this.y = y;
        this.frame = frame;
        this.dx = dx;
        this.dy = dy;
    }
}
