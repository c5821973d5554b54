package unnamed;

final class SaveFormAction implements Action {
    private FormScreen screen; // form being saved
    private final String formKey;
    private final Panel[] inputs;

    SaveFormAction(FormScreen screen, String formKey, Panel[] inputs) {
        this.screen = screen;
        this.formKey = formKey;
        this.inputs = inputs;
    }

    public final void perform() {
        FormScreen form = this.screen;
        String key = this.formKey;
        // At least two inputs are required. The first holds the value and the second the other
        // text.
        String text1 = this.inputs[0].getValue();
        String text2 = this.inputs[1].getValue();
        String value = text1;
        String keyCopy = key;
        FormScreen formCopy = form;
        // An empty first field shows error 0 and an empty second field shows error 1. Nothing is
        // saved in either case.
        if (value.equals("")) {
            GameCanvas.showError(Strings.errorMessages[0]);
            return;
        }
        if (text2.equals("")) {
            GameCanvas.showError(Strings.errorMessages[1]);
            return;
        }
        Commands.getInstance().saveForm(keyCopy, value, text2);
        // The cast requires the screen to be a MainMenuScreen, whose first item is submitted
        // again.
        formCopy.submitForm(((MainMenuScreen)formCopy).firstItem.kind, ((MainMenuScreen)formCopy).firstItem.param);
        GameCanvas.restart();
    }
}
