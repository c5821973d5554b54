package unnamed;

final class AddAccountCommand implements Action {
    private StringPair[] accounts = null;
    private final String accountsKey = Messages.accountStorageKeys[0];

    public final void perform() {
        String username = MessageEvent.getInstance().account.getText();
        String password = MessageEvent.getInstance().password.getText();
        if (!username.equals("") && !password.equals("")) {
            String stored;
            if ((stored = MathUtil.load(this.accountsKey)) != null
                         && stored.length() > 0) {
                String[] lines = GameUtils.split(stored, "\n");
                this.accounts = new StringPair[lines.length];

                for(int i = 0; i < this.accounts.length; ++i) {
                    String[] parts = GameUtils.split(lines[i], "|");
                    if (username.equals(parts[0])) {
                        GameCanvas.showMessage("Tài khoản đã tồn tại!");
                        return;
                    }

                    this.accounts[i] = new StringPair(parts[ 0], parts[1]);
                }
            }

            String accountsText = "";
            if (this.accounts != null && this.accounts.length > 0) {
                for (int i = 0; i < this.accounts.length; ++i) {
                    accountsText = accountsText + this.accounts[i].key + "|" + this.accounts[i].value + "\n";
                }
            }

            stored = accountsText + username + "|" + password;
            MathUtil.save(this.accountsKey, stored);
            GameCanvas.showMessage("Thêm tài khoản thành công!");
        } else {
            GameCanvas.showMessage("Nhập tài khoản và mật khẩu!");
        }
    }
}
