package unnamed;

import main.GameMidlet;

final class GoToScreenCommand implements Action {
    private final String target;

    public GoToScreenCommand(String screen) {
        this.target = screen;
    }

    public final void perform() {
        GameMidlet.switchTo(this.target);
    }
}
