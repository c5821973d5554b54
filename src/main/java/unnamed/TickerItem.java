/*
 * A map sprite with text whose counter scrolls by a fixed step and wraps back.
 */
package unnamed;

public final class TickerItem extends MapSprite {
    public String text;
    public String hint;
    public int limit;
    private int step = 1;
    public int counter = 0;
    public int offset = 0;

    public TickerItem() {
    }

    public TickerItem(String text, int limit) {
        this.text = text;
        this.limit = limit;
    }

    public TickerItem(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    public final void advance(int width) {
        this.counter += this.step;
        // Restarts at -20 once the counter passes limit minus width: limit 100 and width 60 wrap
        // it after 40.
        if (this.counter > this.limit - width) {
            this.counter = -20;
        }
    }
}
