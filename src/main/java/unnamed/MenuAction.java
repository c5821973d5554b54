package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import main.GameMidlet;

public final class MenuAction implements Action {
   public int actionId;

   public MenuAction(int actionId) {
      this.actionId = actionId;
   }

   // Runs the menu entry identified by actionId.
   public final void perform() {
      switch(this.actionId) {
      case 0:
         AutoPlayer.bombActive = !AutoPlayer.bombActive;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.bombActive) + "auto hồi phục.");
         return;
      case 1:
         AutoPlayer.autoCoin = !AutoPlayer.autoCoin;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.autoCoin) + "auto cuốc Xu.");
         return;
      case 2:
         AutoPlayer.autoGold = !AutoPlayer.autoGold;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.autoGold) + "auto cuốc Xèng.");
         return;
      case 3:
         AutoPlayer.autoHealPet = !AutoPlayer.autoHealPet;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.autoHealPet) + "auto Hồi Phục.");
         return;
      case 4:
         Commands.getInstance().run(4);
         return;
      case 5:
         AutoPlayer.autoAttack = !AutoPlayer.autoAttack;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.autoAttack) + "auto đánh.");
         return;
      case 6:
         this.showNpcMenu();
         return;
      case 7:
         this.showCraftMenu();
         return;
      case 8:
         this.showAutoMenu();
         return;
      case 9:
         this.showAttackMenu();
         return;
      case 10:
         if (GameState.mapId == 0) {
            AutoPlayer.showMessage("Vui lòng sang map khác để kích hoạt tính năng này.");
            return;
         }

         AutoPlayer.npcSearchOn = !AutoPlayer.npcSearchOn;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.npcSearchOn) + "auto săn NPC.");
         return;
      case 11:
         this.showSkillMenu();
         return;
      case 12:
         AutoPlayer.logoutOn = !AutoPlayer.logoutOn;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.logoutOn) + "auto hô phong hoán vũ.");
         return;
      case 13:
         AutoPlayer.attackOn = !AutoPlayer.attackOn;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.attackOn) + "auto triệu hồi bia mộ.");
         return;
      case 14:
         AnswerProcessor.matchEnabled = !AnswerProcessor.matchEnabled;
         AutoPlayer.showMessage(AutoPlayer.describeState(AnswerProcessor.matchEnabled) + "auto trả lời Anh-Việt.");
         AnswerProcessor.bracketMode = false;
         return;
      case 15:
         AnswerProcessor.bracketMode = !AnswerProcessor.bracketMode;
         AutoPlayer.showMessage(AutoPlayer.describeState(AnswerProcessor.bracketMode) + "auto hỗ trợ trả lời Anh-Việt.");
         AnswerProcessor.matchEnabled = false;
         return;
      case 16:
         this.showWeatherMenu();
         return;
      case 17:
         this.showPetSkinMenu();
         return;
      case 18:
         MenuBuilder.openMenuFirst("Có", "Bạn có muốn bán bò không?", new PartialUnitRescueTask(58));
         return;
      case 19:
         AutoPlayer.taskEnabled[0] = true;
         return;
      case 20:
         AutoPlayer.taskEnabled[1] = !AutoPlayer.taskEnabled[1];
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.taskEnabled[1]) + "auto Zombie cắn.");
         return;
      case 21:
         AutoPlayer.taskEnabled[2] = !AutoPlayer.taskEnabled[2];
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.taskEnabled[2]) + "auto cứu Zombie.");
         return;
      case 22:
         AutoPlayer.taskEnabled[3] = !AutoPlayer.taskEnabled[3];
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.taskEnabled[3]) + "auto dùng Kháng Sinh 10K xu.");
         return;
      case 23:
         AutoPlayer.taskEnabled[4] = !AutoPlayer.taskEnabled[4];
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.taskEnabled[4]) + "auto dùng Kháng Sinh 5 lượng.");
         return;
      case 24:
         AutoPlayer.taskEnabled[5] = !AutoPlayer.taskEnabled[5];
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.taskEnabled[5]) + "auto dùng Pháo 10K xèng.");
         return;
      case 25:
         this.showFireworkMenu();
         return;
      case 26:
         this.showBotMenu();
         return;
      default:
         return;
      case 27:
         this.showRateMenu();
         return;
      case 28:
         AutoPlayer.autoRace = !AutoPlayer.autoRace;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.autoRace) + "auto đua pet.");
         return;
      case 29:
         this.showMultiplierMenu();
         return;
      case 30:
         this.showPriceMenu();
         return;
      case 31:
         AutoPlayer.minLevel = 2;
         return;
      case 32:
         AutoPlayer.minLevel = 3;
         return;
      case 33:
         AutoPlayer.minLevel = 4;
         return;
      case 34:
         AutoPlayer.minLevel = 5;
         return;
      case 35:
         AutoPlayer.minLevel = 6;
         return;
      case 36:
         AutoPlayer.minLevel = 7;
         return;
      case 37:
         AutoPlayer.minLevel = 8;
         return;
      case 38:
         AutoPlayer.minLevel = 9;
         return;
      case 39:
         AutoPlayer.petTimeout = 100;
         return;
      case 40:
         AutoPlayer.petTimeout = 500;
         return;
      case 41:
         AutoPlayer.petTimeout = 1000;
         return;
      case 42:
         AutoPlayer.petTimeout = 2000;
         return;
      case 43:
         AutoPlayer.petTimeout = 5000;
         return;
      case 44:
         AutoPlayer.petTimeout = 10000;
         return;
      case 45:
         AutoPlayer.petTimeout = 20000;
         return;
      case 46:
         AutoPlayer.petTimeout = 30000;
         return;
      case 47:
         AutoPlayer.petTimeout = 50000;
         return;
      case 49:
         AutoPlayer.autoLogout = !AutoPlayer.autoLogout;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.autoLogout) + "auto đăng xuất.");
         return;
      case 51:
         this.showNickShopMenu();
         return;
      case 52:
         openUrl("http://shop.example");
         return;
      case 53:
         openUrl("http://shop.example");
         return;
      case 54:
         openUrl("http://shop.example");
         return;
      case 55:
         if (AutoPlayer.fishingActive) {
            AutoPlayer.fishingActive = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto chúc tết 5 lượng.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lần chúc:", new MenuAction(65), 1);
         return;
      case 56:
         this.showShopMenu();
         return;
      case 57:
         AutoPlayer.settings.showForm(0);
         return;
      case 58:
         AutoPlayer.settings.showForm(1);
         return;
      case 59:
         AutoPlayer.settings.showForm(3);
         return;
      case 60:
         AutoPlayer.settings.showForm(5);
         return;
      case 61:
         AutoPlayer.settings.showForm(7);
         return;
      case 62:
         AutoPlayer.settings.showForm(6);
         return;
      case 63:
         AutoPlayer.settings.showForm(8);
         return;
      case 64:
         AutoPlayer.settings.showForm(9);
         return;
      case 65:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.fishLimit = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         if (AutoPlayer.fishLimit > 0) {
            Vector vector = new Vector();
            vector.addElement(new MenuItem("Có", new MenuAction(66)));
            vector.addElement(new MenuItem("Không", new MenuAction(67)));
            GameCanvas.showMenu("Bạn có muốn tự chuyển mục tiêu không?", vector);
         }

         return;
      case 66:
         AutoPlayer.fishingActive = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto chúc tết 5 lượng.");
         AutoPlayer.modeSelector = 1;
         return;
      case 67:
         AutoPlayer.fishingActive = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto chúc tết 5 lượng.");
         AutoPlayer.modeSelector = 2;
         return;
      case 68:
         if (AutoPlayer.autoFirework) {
            AutoPlayer.autoFirework = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto thả pháo.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lượng thả:", new MenuAction(71), 1);
         return;
      case 69:
         if (AutoPlayer.autoThrowBall) {
            AutoPlayer.autoThrowBall = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto thả bóng.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lượng thả:", new MenuAction(72), 1);
         return;
      case 70:
         if (AutoPlayer.autoExchange) {
            AutoPlayer.autoExchange = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto đổi điểm.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lần đổi:", new MenuAction(73), 1);
         return;
      case 71:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.fireworkCount = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.autoFirework = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto thả pháo.");
         return;
      case 72:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.ballCount = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.autoThrowBall = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto thả bóng.");
         return;
      case 73:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.exchangeCount = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.autoExchange = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto đổi điểm.");
         return;
      case 74:
         if (AutoPlayer.sellActive) {
            AutoPlayer.sellActive = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto tặng hôn 2k xu.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lần tặng:", new MenuAction(75), 1);
         return;
      case 75:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.maxActions = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         if (AutoPlayer.maxActions > 0) {
            Vector vector = new Vector();
            vector.addElement(new MenuItem("Có", new MenuAction(76)));
            vector.addElement(new MenuItem("Không", new MenuAction(77)));
            GameCanvas.showMenu("Bạn có muốn tự chuyển mục tiêu không?", vector);
         }

         return;
      case 76:
         AutoPlayer.sellActive = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto tặng hôn 2k xu.");
         AutoPlayer.modeSelector = 1;
         return;
      case 77:
         AutoPlayer.sellActive = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto tặng hôn.");
         AutoPlayer.modeSelector = 2;
         return;
      case 78:
         AutoPlayer.chatEnabled = !AutoPlayer.chatEnabled;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.chatEnabled) + "auto trả lời phù thủy.");
         AutoPlayer.answerCount = 0;
         return;
      case 79:
         AutoPlayer.clockVisible = !AutoPlayer.clockVisible;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.clockVisible) + "hiển thị thông tin người chơi.");
         return;
      case 80:
         if (AutoPlayer.taskPending[0]) {
            AutoPlayer.taskPending[0] = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto tặng kẹo thần kỳ.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lượng:", new MenuAction(92), 1);
         return;
      case 81:
         if (AutoPlayer.taskPending[1]) {
            AutoPlayer.taskPending[1] = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto thả đèn 5 lượng.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lượng:", new MenuAction(93), 1);
         return;
      case 82:
         if (AutoPlayer.taskPending[2]) {
            AutoPlayer.taskPending[2] = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto tái tạo thuốc.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lượng:", new MenuAction(94), 1);
         return;
      case 83:
         if (AutoPlayer.taskPending[3]) {
            AutoPlayer.taskPending[3] = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto đốt pháo xu.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lượng:", new MenuAction(95), 1);
         return;
      case 84:
         this.showBreadMenu();
         return;
      case 85:
         AutoPlayer.potionActive = !AutoPlayer.potionActive;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.potionActive) + "auto ăn bánh mì.");
         return;
      case 86:
         AutoPlayer.settings.showForm(11);
         return;
      case 87:
         this.showSpeedMenu();
         return;
      case 88:
         LightSettingsForm.saveBrightness(20L);
         return;
      case 89:
         LightSettingsForm.saveBrightness(70L);
         return;
      case 90:
         LightSettingsForm.saveBrightness(50L);
         return;
      case 91:
         if (AutoPlayer.taskPending[4]) {
            AutoPlayer.taskPending[4] = false;
            AutoPlayer.showMessage(AutoPlayer.describeState(false) + "auto đốt pháo lượng.");
            return;
         }

         GameCanvas.messagePopup.showConfirm("Số lượng:", new MenuAction(96), 1);
         return;
      case 92:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.taskLimits[0] = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.taskPending[0] = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto tặng kẹo thần kỳ");
         return;
      case 93:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.taskLimits[1] = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.taskPending[1] = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto thả đèn 5 lượng.");
         return;
      case 94:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.taskLimits[2] = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.taskPending[2] = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto tái tạo thuốc.");
         return;
      case 95:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.taskLimits[3] = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.taskPending[3] = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto đốt pháo xu.");
         return;
      case 96:
         if (!CommandThread.isInteger(GameCanvas.messagePopup.panel.getText())) {
            return;
         }
         AutoPlayer.taskLimits[4] = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
         AutoPlayer.taskPending[4] = true;
         AutoPlayer.showMessage(AutoPlayer.describeState(true) + "auto đốt pháo lượng.");
         return;
      case 97:
         AutoPlayer.autoStartOn = !AutoPlayer.autoStartOn;
         AutoPlayer.showMessage(AutoPlayer.describeState(AutoPlayer.autoStartOn) + "auto bí ngô.");
      }
   }

   public void showBotMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem("Săn NPC", new MenuAction(6)));
      vector.addElement(new MenuItem("Auto làm bánh", new MenuAction(7)));
      vector.addElement(new MenuItem("Auto hồi phục", new MenuAction(8)));
      vector.addElement(new MenuItem("Auto đánh", new MenuAction(9)));
      vector.addElement(new MenuItem("Auto hô phong hoán vũ, bia mộ", new MenuAction(11)));
      vector.addElement(new MenuItem("Auto dùng Pháo 10K xèng", new MenuAction(25)));
      AutoPlayer.getInstance().addPetMenuItem(vector);
      vector.addElement(new MenuItem("Shop Nick", new MenuAction(51)));
      vector.addElement(new MenuItem("Cửa hàng", new MenuAction(56)));
      vector.addElement(new MenuItem("Auto ăn bánh mì", new MenuAction(84)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoCoin) + "auto cuốc Xu", new MenuAction(1)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoGold) + "auto cuốc Xèng", new MenuAction(2)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoHealPet) + "auto Hồi Phục", new MenuAction(3)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoLogout) + "auto đăng xuất", new MenuAction(49)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.fishingActive) + "auto chúc tết 5 lượng", new MenuAction(55)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoFirework) + "auto thả pháo", new MenuAction(68)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoThrowBall) + "auto thả bóng", new MenuAction(69)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoExchange) + "auto đổi điểm", new MenuAction(70)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.sellActive) + "auto tặng hôn 2k xu", new MenuAction(74)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.clockVisible) + "hiển thị thông tin người chơi", new MenuAction(79)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.taskPending[0]) + "auto tặng kẹo thần kỳ", new MenuAction(80)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.taskPending[1]) + "auto thả đèn 5 lượng", new MenuAction(81)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.taskPending[2]) + "auto tái tạo thuốc", new MenuAction(82)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.taskPending[3]) + "auto đốt pháo xu", new MenuAction(83)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.taskPending[4]) + "auto đốt pháo lượng", new MenuAction(91)));
      vector.addElement(new MenuItem(describeToggle(AutoPlayer.autoStartOn) + "auto bí ngô", new MenuAction(97)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showShopMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem("Cửa hàng", new MenuAction(4)));
      vector.addElement(new MenuItem("Bỏ hết KCX", new ItemCommand(1)));
      vector.addElement(new MenuItem("Bỏ hết NHB", new ItemCommand(2)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showSpeedMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem("Di Chuyển Nhanh", new MenuAction(88)));
      vector.addElement(new MenuItem("Chăm Farm Nhanh", new MenuAction(89)));
      vector.addElement(new MenuItem("Tốc Độ Gốc", new MenuAction(90)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showNickShopMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem("Shop Nick Avatar, LQ, NRO...", new MenuAction(52)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showRateMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((AutoPlayer.autoRace ? "Tắt" : "Bật") + " auto", new MenuAction(28)));
      vector.addElement(new MenuItem("Tỉ lệ: X" + AutoPlayer.minLevel, new MenuAction(29)));
      vector.addElement(new MenuItem("Đặt cược: " + AutoPlayer.petTimeout, new MenuAction(30)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showMultiplierMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem("Từ x2 trở lên", new MenuAction(31)));
      vector.addElement(new MenuItem("Từ x3 trở lên", new MenuAction(32)));
      vector.addElement(new MenuItem("Từ x4 trở lên", new MenuAction(33)));
      vector.addElement(new MenuItem("Từ x5 trở lên", new MenuAction(34)));
      vector.addElement(new MenuItem("Từ x6 trở lên", new MenuAction(35)));
      vector.addElement(new MenuItem("Từ x7 trở lên", new MenuAction(36)));
      vector.addElement(new MenuItem("Từ x8 trở lên", new MenuAction(37)));
      vector.addElement(new MenuItem("x9", new MenuAction(38)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showPriceMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem("100 xu", new MenuAction(39)));
      vector.addElement(new MenuItem("500 xu", new MenuAction(40)));
      vector.addElement(new MenuItem("1.000 xu", new MenuAction(41)));
      vector.addElement(new MenuItem("2.000 xu", new MenuAction(42)));
      vector.addElement(new MenuItem("5.000 xu", new MenuAction(43)));
      vector.addElement(new MenuItem("10.000 xu", new MenuAction(44)));
      vector.addElement(new MenuItem("20.000 xu", new MenuAction(45)));
      vector.addElement(new MenuItem("30.000 xu", new MenuAction(46)));
      vector.addElement(new MenuItem("50.000 xu", new MenuAction(47)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showNpcMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((AutoPlayer.npcSearchOn ? "Tắt" : "Bật") + " Săn NPC", new MenuAction(10)));
      vector.addElement(new MenuItem("Cài Đặt Săn", new MenuAction(61)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showCraftMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((!AutoPlayer.taskEnabled[0] ? "Bật " : "Tắt ") + "auto làm bánh 1", new MenuAction(19)));
      vector.addElement(new MenuItem((!AutoPlayer.taskEnabled[1] ? "Bật " : "Tắt ") + "auto làm bánh 2", new MenuAction(20)));
      vector.addElement(new MenuItem((!AutoPlayer.taskEnabled[2] ? "Bật " : "Tắt ") + "auto làm lồng đèn", new MenuAction(21)));
      vector.addElement(new MenuItem((!AutoPlayer.taskEnabled[3] ? "Bật " : "Tắt ") + "auto mua tre", new MenuAction(22)));
      vector.addElement(new MenuItem((!AutoPlayer.taskEnabled[4] ? "Bật " : "Tắt ") + "auto đổi cà rốt", new MenuAction(23)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showAutoMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((AutoPlayer.bombActive ? "Tắt" : "Bật") + " auto", new MenuAction(0)));
      vector.addElement(new MenuItem("Cài Đặt", new MenuAction(60)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showAttackMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((AutoPlayer.autoAttack ? "Tắt" : "Bật") + " auto", new MenuAction(5)));
      vector.addElement(new MenuItem("Cài Đặt", new MenuAction(62)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showSkillMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((!AutoPlayer.logoutOn ? "Bật " : "Tắt ") + "auto hô phong hoán vũ", new MenuAction(12)));
      vector.addElement(new MenuItem((!AutoPlayer.attackOn ? "Bật " : "Tắt ") + "auto triệu hồi bia mộ", new MenuAction(13)));
      vector.addElement(new MenuItem("Cài Đặt", new MenuAction(63)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showWeatherMenu() {
      AutoPlayer.petMenuOpen = true;
      WeatherScene.getInstance().initialize();
      Vector vector = new Vector();
      vector.addElement(new MenuItem("Thú nuôi", new MenuAction(17)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showSet) + "người điện", new EffectToggleCommand(15)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showBuilding) + "tái tạo năng lượng", new EffectToggleCommand(16)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showBirds) + "lá bay", new EffectToggleCommand(0)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showSnow) + "tuyết rơi", new EffectToggleCommand(1)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showFlowers) + "hoa rơi", new EffectToggleCommand(2)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showMeteors) + "thiên thạch rơi", new EffectToggleCommand(3)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showRain) + "mưa rơi", new EffectToggleCommand(4)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showFireworks) + "pháo 7 màu", new EffectToggleCommand(6)));
      vector.addElement(new MenuItem(describeToggle(WeatherScene.getInstance().showSparks) + "sấm chớp", new EffectToggleCommand(5)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showPetSkinMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem("Tắt", new EffectToggleCommand(7)));
      vector.addElement(new MenuItem("Khủng long xanh", new EffectToggleCommand(8)));
      vector.addElement(new MenuItem("Mèo bay", new EffectToggleCommand(9)));
      vector.addElement(new MenuItem("Mèo mặt trăng", new EffectToggleCommand(10)));
      vector.addElement(new MenuItem("Dơi tím", new EffectToggleCommand(11)));
      vector.addElement(new MenuItem("Rồng cấp 1", new EffectToggleCommand(12)));
      vector.addElement(new MenuItem("Rồng cấp 2", new EffectToggleCommand(13)));
      vector.addElement(new MenuItem("Rồng cấp 3", new EffectToggleCommand(14)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showFireworkMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((AutoPlayer.taskEnabled[5] ? "Tắt" : "Bật") + " auto", new MenuAction(24)));
      vector.addElement(new MenuItem("Cài Đặt", new MenuAction(64)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public void showBreadMenu() {
      Vector vector = new Vector();
      vector.addElement(new MenuItem((AutoPlayer.potionActive ? "Tắt" : "Bật") + " auto", new MenuAction(85)));
      vector.addElement(new MenuItem("Cài Đặt", new MenuAction(86)));
      ScrollList.getInstance().setListItems(vector, 1);
   }

   public String describeToggle(boolean enabled) {
      return !enabled ? "Bật " : "Tắt ";
   }

   public static void openUrl(String url) {
      try {
         ((MIDlet)GameMidlet.instance)
               .platformRequest(url);
      } catch (Exception e) {
      }
   }
}
