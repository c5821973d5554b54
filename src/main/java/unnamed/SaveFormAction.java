/*
 * Checks two text inputs, saves them under formKey through Commands.saveForm, then replays a
 * release on the form's first item and closes all dialogs.
 */
package unnamed;

final class SaveFormAction implements Action {
    private OptionListScreen screen; // form being saved
    private final String formKey;
    private final Panel[] inputs;

    SaveFormAction(OptionListScreen screen, String formKey, Panel[] inputs) {
        this.screen = screen;
        this.formKey = formKey;
        this.inputs = inputs;
    }

    public final void perform() {
        OptionListScreen form = this.screen;
        String key = this.formKey;
        String text1 = this.inputs[0].getText();
        String text2 = this.inputs[1].getText();
        String value = text1;
        String keyCopy = key;
        OptionListScreen formCopy = form;
        // An empty first input shows errorMessages[0] and an empty second shows errorMessages[1];
        // the first is checked first, and either stops before saving.
        if (value.equals("")) {
            GameCanvas.showMessage(Strings.errorMessages[0]);
            return;
        }
        if (text2.equals("")) {
            GameCanvas.showMessage(Strings.errorMessages[1]);
            return;
        }
        Commands.getInstance().saveForm(keyCopy, value, text2);
        // The form must be a MainMenuScreen for this cast; its first item's kind and param are fed
        // back as a release.
        formCopy.onPointerReleased(((MainMenuScreen)formCopy).firstItem.kind, ((MainMenuScreen)formCopy).firstItem.param);
        GameCanvas.closeAll();
    }
}
