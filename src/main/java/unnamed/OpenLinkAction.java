/*
 * Passes its stored URL to GameMidlet.openUrl when performed.
 */
package unnamed;

import main.GameMidlet;

final class OpenLinkAction implements Action {
    private final String url;

    OpenLinkAction(String url) {
        this.url = url;
    }

    public final void perform() {
        GameMidlet.openUrl(this.url);
    }
}
