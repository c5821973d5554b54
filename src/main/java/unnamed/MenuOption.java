package unnamed;

/**
 * One option of a server menu (OptionAction): a choice id sent back, else a link to open, else a
 * message to show.
 */
public final class MenuOption {
    /** The choice sent back to the server; -1 when the option has none. */
    public int id;
    public String link;
    public int messageCode;
    public String messageText;

    /** An option that sends back the choice id. */
    public MenuOption(int id) {
        this.id = id;
    }
}
