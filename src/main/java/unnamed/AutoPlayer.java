package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class AutoPlayer extends Thread {
  public static AutoPlayer instance;
  
  public byte loadId;
  
  public static int maxRetries;
  
  public static int retryDelay;
  
  public static int stepCounter;
  
  public static int smsCode;
  
  public static int failCount;
  
  public static int menuX;
  
  public static int menuY;
  
  public static int targetIndex;
  
  public static int slotCount;
  
  public static int gameStep;
  
  public static int petTimeout;
  
  public static int minLevel;
  
  public static int diamondState;
  
  public static int msgCount;
  
  public static int sendCount;
  
  public static int tickCounter;
  
  public static int fishLimit;
  
  public static int modeSelector;
  
  public static int actionCount;
  
  public static int loopCount;
  
  public static int coinCount;
  
  public static int playerId;
  
  public static int maxActions;
  
  public static int giftX;
  
  public static int giftY;
  
  public static int answerCount;
  
  public static int zeroFlag;
  
  public static int spareLimit = 5;
  
  public static int gemCount;
  
  public static int gemTotal;
  
  public static byte lastStatus;
  
  public static byte maxEnergy;
  
  public static byte energyLimit;
  
  public static byte sessionFlag;
  
  public static byte gemBonus;
  
  public static byte lastPacketType;
  
  public static String nullText;
  
  public boolean debugVisible;
  
  public static boolean petMenuOpen;
  
  public static boolean loginPrompted;
  
  public static boolean autoRecover;
  
  public static boolean potionActive;
  
  public static boolean fishingActive;
  
  public static boolean pendingLoad;
  
  public static boolean cheatEnabled;
  
  public static boolean walkEnabled;
  
  public static boolean sellActive;
  
  public static boolean chatEnabled;
  
  public static boolean autoChatPending;
  
  public static boolean bombActive;
  
  public static boolean autoStartOn;
  
  public static boolean waitingReply;
  
  public static boolean autoFishOn;
  
  public static boolean blockRequest;
  
  public static boolean runFlag;
  
  public static boolean potionTick;
  
  public static boolean autoFood;
  
  public static boolean autoHeal;
  
  public static boolean autoPotion;
  
  public static boolean autoBomb;
  
  public static boolean autoEat;
  
  public static boolean autoSkill;
  
  public static boolean npcSearchOn;
  
  public static boolean logoutOn;
  
  public static boolean attackOn;
  
  public static boolean chatFilterOn;
  
  public static boolean flagC;
  
  public static boolean autoAttack;
  
  public static boolean shopOn;
  
  public static boolean fishRequested;
  
  public static boolean npcAttackOn;
  
  public static boolean clockVisible;
  
  public static boolean[] taskEnabled;
  
  public static boolean[] taskPending;
  
  public char[] upperAlphabet;
  
  public char[] lowerAlphabet;
  
  public static long nowDelay;
  
  public static long longDelay;
  
  public static long shortDelay;
  
  public static long tinyDelay;
  
  public static long npcDelay;
  
  public static long npcSearchTime;
  
  public static long lastAnswerTime;
  
  public static int[] petIds;
  
  public static int[] taskLimits;
  
  public static int serverIndex;
  
  public Random random;
  
  public static AnswerProcessor serverState;
  
  public long lastClockCheck;
  
  public static String pendingMessage;
  
  public static String knownNamesText;
  
  public static String smsText;
  
  public static String smsSender;
  
  public static AutoSettingsScreen settings = new AutoSettingsScreen();
  
  public static short foodCount;
  
  public static short foodIndex;
  
  public static short currentRank;
  
  public String[] blockWords;
  
  public String[] blockReplies;
  
  public static StringBuffer sharedBuffer;
  
  public static String[] baseUrlParts;
  
  public static String[] knownNames;
  
  public static String[] denyUrls;
  
  public static String[] allowUrls;
  
  public static Image tileImage;
  
  // menu toggles (MenuAction) and settings (AutoSettingsScreen)
  public static boolean autoCoin;
  
  public static boolean autoGold;
  
  public static boolean autoHealPet;
  
  public static boolean autoRace;
  
  public static boolean autoLogout;
  
  public static boolean autoFirework;
  
  public static boolean autoThrowBall;
  
  public static boolean autoExchange;
  
  public static int fireworkCount;
  
  public static int ballCount;
  
  public static int exchangeCount;
  
  public static boolean paused;
  
  public static boolean stopRequested;
  
  public static boolean attackTargetEnabled;
  
  // logout time as "hh:mm:ss" and its parts
  public static String logoutTime;
  
  public static int hour;
  
  public static int minute;
  
  public static int second;
  
  static {
    sharedBuffer = new StringBuffer();
    baseUrlParts = new String[] { "http://files.example/fish/", "q.php?s=", "s.php?s=", "&k=", "&v=", ".txt" };
    sessionFlag = 0;
    knownNamesText = "than.tinh.yeu";
    knownNames = AutoSettingsScreen.split(knownNamesText, ";");
    denyUrls = AutoSettingsScreen.split("www;. pro", ";");
    allowUrls = AutoSettingsScreen.split("gh;updates.example", ";");
    npcDelay = 100L;
    npcAttackOn = false;
    zeroFlag = 0;
    maxRetries = 20;
    taskEnabled = new boolean[8];
    taskPending = new boolean[8];
    taskLimits = new int[8];
    petIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 
        9, 11, 13, 14, 15, 16, 17, 23 };
    petTimeout = 2000;
    minLevel = 5;
    lastStatus = -1;
    maxEnergy = 5;
    energyLimit = 5;
    nullText = "null";
    autoFood = true;
    autoSkill = true;
    autoEat = true;
    autoBomb = true;
    autoPotion = true;
    autoHeal = true;
    chatFilterOn = false;
    nowDelay = 2000L;
    longDelay = 3000L;
    shortDelay = 1000L;
    tinyDelay = 500L;
    serverState = new AnswerProcessor();
  }
  
  public static AutoPlayer getInstance() {
    if (instance == null)
      instance = new AutoPlayer(); 
    return instance;
  }
  
  public void drawDebugInfo(Graphics g) {
    g.setColor(16711680);
    g.setFont(Font.getFont(0, 1, 8));
    // asks the game state for an update at most once per second
    if (currentTimeMillis() - this.lastClockCheck > 1000L) {
      GameState.requestUpdate((byte)1);
      this.lastClockCheck = currentTimeMillis();
    } 
    if (this.debugVisible) {
      g.drawString(new StringBuffer("LOAD ID: ").append(this.loadId).append(" : ").append(lastPacketType).toString(), 
          10, 106, 36);
      g.drawString(new StringBuffer("MAP ID: ").append(GameState.mapId).append(", ").toString(), 10, 126, 36);
      g.drawString(new StringBuffer("Menu: (").append(menuX).append(" , ").append(menuY).append(")").toString(), 
          10, 146, 36);
      g.drawString(new StringBuffer("Tặng quà: (").append(giftX).append(" , ").append(giftY).append(")")
          .toString(), 10, 166, 36);
      g.drawString(new StringBuffer("GD: (").append(gemCount).append(" , ").append(gemBonus).append(" , ")
          .append(gemTotal).append(")").toString(), 10, 186, 36);
      g.drawString(new StringBuffer("Món ăn: ").append(foodCount).toString(), 10, 206, 36);
      g.drawString(new StringBuffer("Sms: ").append(smsSender).append(" : ").append(smsText).toString(), 10, 226, 36);
    } 
    drawClock(g);
  }
  
  public AutoPlayer() {
    instance = this;
    this
      .upperAlphabet = new char[] { 
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 
        'U', 'V', 'W', 'X', 'Y', 'Z' };
    this
      .lowerAlphabet = new char[] { 
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 
        'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 
        'u', 'v', 'w', 'x', 'y', 'z' };
    serverIndex = 0;
    this.random = new Random();
    String[] commands = AutoSettingsScreen.split(readResource("/AutoPhuThuy.clazz"), "[br]");
    this.blockWords = new String[commands.length];
    this.blockReplies = new String[commands.length];
    for (int i = 0; i < commands.length; i++) {
      this.blockWords[i] = extractTag(commands[i], "ch");
      this.blockReplies[i] = extractTag(commands[i], "da");
    } 
    try {
      tileImage = Image.createImage("/GameHub/tranp.png");
    } catch (Exception e) {}
  }
  
  public void drawClock(Graphics g) {
    if (!clockVisible)
      return; 
    Calendar calendar = Calendar.getInstance();
    String clockStr = String.valueOf(padTwo(calendar.get(10))) + ":" + 
      padTwo(calendar.get(12)) + ":" + 
      padTwo(calendar.get(13)) + ((
      calendar.get(0) == 1) ? " AM" : " PM");
    GameCanvas.font.drawText(g, clockStr, 5, 20, 0);
    if (GameMidlet.playerData.values[0] > 0) {
      String coinInfo = String.valueOf(formatMillis(GameMidlet.playerData.values[0])) + " xu - " + 
        formatMillis(GameMidlet.playerData.values[2]) + " lượng";
      GameCanvas.font.drawText(g, coinInfo, 5, 32, 0);
    } 
  }
  
  public final void addNothing(Vector vector) {
    ThemeMenu.addThemeEntry(vector);
  }
  
  public final void addPetMenuItem(Vector menuScreenB) {
    menuScreenB.addElement(new MenuItem("Auto đua Pet", new MenuAction(27)));
  }
  
  public static void runPetTask() {
    if (CityScreen.rank > 0) {
      CityScreen.getInstance().showBuildList();
      currentRank = (short)CityScreen.rank;
      if (CityScreen.cooldown <= 0) {
        CityScreen.getInstance().onPointerMoved(2);
        sleepMs(500L);
        ItemRecord item = null;
        ItemDrop drop = (ItemDrop)GameData.drops.elementAt(currentRank - 1);
        for (int j = 0; j < drop.itemIds.length; j++) {
          if (drop.itemIds[j] < 100) {
            item = CityScreen.findStockItem(drop.itemIds[j]);
          } else {
            item = CityScreen.findReward(drop.itemIds[j]);
          } 
          if (item == null || item.value < drop.counts[j])
            break; 
        } 
        ActionQueue.getInstance().queueLevel(currentRank);
      } 
      GridScreen.getInstance().tick();
    } 
  }
  
  public static String padTwo(int value) {
    String result = new StringBuffer().append(value).toString();
    if (value < 10)
      result = new StringBuffer("0").append(value).toString(); 
    return result;
  }
  
  // Formats a number with '.' as the thousands separator.
  public static String formatMillis(long value) {
    String text = "";
    long groups = value / 1000L + 1L;
    for (int i = 0; i < groups; i++) {
      if (value < 1000L) {
        text = new StringBuffer(String.valueOf(value)).append(text).toString();
        break;
      } 
      long remainder;
      if ((remainder = value % 1000L) == 0L) {
        text = new StringBuffer(".000").append(text).toString();
      } else if (remainder < 10L) {
        text = new StringBuffer(".00").append(remainder).append(text).toString();
      } else if (remainder < 100L) {
        text = new StringBuffer(".0").append(remainder).append(text).toString();
      } else {
        text = new StringBuffer(".").append(remainder).append(text).toString();
      } 
      value /= 1000L;
    } 
    return text;
  }
  
  public void handleMapEvent() {
    if (GameState.mapId != 0 && GameState.mapId != 11) {
      reloadMap(11);
      sleepMs(2000L);
      return;
    } 
    if (GameState.mapId == 11) {
      reloadMap(0);
      sleepMs(2000L);
    } 
    if (GameState.mapId == 0) {
      ChatManager.getInstance().sendChat("trung thu vui ve");
      sleepMs(1000L);
    } 
  }
  
  public void run() {
    sleepMs(800L);
    if (!isConnected()) {
      String version = fetchUrl("http://updates.example/files/avatar/version.html");
      try {
        if (extractTag(version, "sion").equals("0")) {
          showMessage(extractTag(version, "tb"));
        } 
        denyUrls = AutoSettingsScreen.split(extractTag(version, "block"), ";");
        allowUrls = AutoSettingsScreen.split(extractTag(version, "unblock"), ";");
      } catch (Exception e) {}
    } 
    while (true) {
      checkAutoStart();
      if (fishingActive)
        fishAll(); 
      if (sellActive)
        fishNearby(); 
      runItemTasks();
      if (autoAttack)
        attackEnemies(); 
      fishPets();
      if (taskEnabled[0])
        handleMapEvent(); 
      if (taskEnabled[5])
        runExtraAction(5); 
      if (potionActive)
        useItem(); 
      if (bombActive)
        useCharm(); 
      if (potionTick)
        runAction(4);
      if (autoCoin)
        runAction(1);
      if (autoGold)
        runAction(2);
      if (autoHealPet)
        runAction(3);
      if (logoutOn)
        runAction(5);
      if (attackOn)
        runAction(6);
      if (npcSearchOn)
        handleNpcSearch(); 
      sleepMs(100L);
    } 
  }
  
  public void useItem() {
    if (GameState.mapId == 17)
      return; 
    if (GameMidlet.playerState.energy < energyLimit) {
      GameMidlet.playerState.energy = (byte)(GameMidlet.playerState.energy + 25);
      ChatManager.getInstance().sendShort((short)5);
      sleepMs(300L);
    } 
  }
  
  public void useCharm() {
    if (GameMidlet.playerState.energy < maxEnergy) {
      Commands.getInstance().sendCommand(25, -1);
      sleepMs(300L);
    } 
  }
  
  public void runItemTasks() {
    int i = 0;
    // only counts a use once a target is selected, and waits for one meanwhile
    while (i < this.taskLimits[0] && this.taskPending[0]) {
      if (ActionIds.target != null) {
        Commands.getInstance().sendCommand(71, ActionIds.target.id);
        i++;
      } 
      sleepMs(500L);
    } 
    this.taskPending[0] = false;
    for (i = 0; i < this.taskLimits[1] && this.taskPending[1]; i++) {
      Commands.getInstance().sendCommand(52, -1);
      sleepMs(500L);
    } 
    this.taskPending[1] = false;
    for (i = 0; i < this.taskLimits[2] && this.taskPending[2]; i++) {
      Commands.getInstance().sendPackedCommand(2000000097, (byte)0, 1);
      sleepMs(500L);
    } 
    this.taskPending[2] = false;
    for (i = 0; i < this.taskLimits[3] && this.taskPending[3]; i++) {
      Commands.getInstance().sendCommand(53, -1);
      sleepMs(500L);
    } 
    this.taskPending[3] = false;
    for (i = 0; i < this.taskLimits[4] && this.taskPending[4]; i++) {
      Commands.getInstance().sendCommand(48, -1);
      sleepMs(500L);
    } 
    this.taskPending[4] = false;
  }
  
  public void fishNearby() {
    if (modeSelector == 1 && ActionIds.target != null) {
      int i = 0;
      while (i < GameState.objects.size()) {
        GameObject obj = (GameObject)GameState.objects.elementAt(i);
        if (obj.state != 0) {
          i++;
          continue;
        } 
        Avatar character = (Avatar)obj;
        if (character.name.indexOf(MessageEvent.getInstance().account.getText()) != -1) {
          i++;
          continue;
        } 
        if (character.name.indexOf(".") == -1) {
          ChatManager.getInstance().sendTo(character.id, 102);
          actionCount++;
          if (actionCount >= maxActions) {
            sellActive = false;
            actionCount = 0;
            return;
          } 
          sleepMs(1000L);
        } 
        i++;
        sleepMs(500L);
      } 
    } 
    if (modeSelector == 2 && 
      ActionIds.target != null) {
      ChatManager.getInstance().sendTo(ActionIds.target.id, 102);
      actionCount++;
      if (actionCount >= maxActions) {
        sellActive = false;
        actionCount = 0;
      } else {
        sleepMs(1000L);
      } 
    } 
  }
  
  public void fishAll() {
    if (modeSelector == 1 && ActionIds.target != null) {
      int i = 0;
      while (i < GameState.objects.size()) {
        GameObject obj = (GameObject)GameState.objects.elementAt(i);
        if (obj.state != 0) {
          i++;
          continue;
        } 
        Avatar character = (Avatar)obj;
        if (character.name.indexOf(MessageEvent.getInstance().account.getText()) != -1) {
          i++;
          continue;
        } 
        if (character.name.indexOf(".") == -1) {
          Commands.getInstance().sendCommand(60, character.id);
          actionCount++;
          if (actionCount >= fishLimit) {
            fishingActive = false;
            actionCount = 0;
            return;
          } 
          sleepMs(500L);
        } 
        i++;
        sleepMs(200L);
      } 
    } 
    if (modeSelector == 2 && 
      ActionIds.target != null) {
      Commands.getInstance().sendCommand(60, ActionIds.target.id);
      actionCount++;
      if (actionCount >= fishLimit) {
        fishingActive = false;
        actionCount = 0;
      } else {
        sleepMs(500L);
      } 
    } 
  }
  
  public void attackEnemies() {
    try {
      for (int i = 0; i < 6; i++) {
        EffectSprite skill;
        if ((skill = PetSkillSlots.getInstance().slots[i]) != null && skill.cooldown <= 0 && skill.level >= minLevel) {
          PetSkillSlots.getInstance().slots[i].cooldown = petTimeout;
          Commands.getInstance().sendTimed(skill.skillId, petTimeout);
          sleepMs(800L);
        } 
      } 
    } catch (Exception e) {}
  }
  
  public void setLoadId(byte value) {
    this.loadId = value;
    if (value == -24 && GameState.mapId >= 13 && GameState.mapId <= 16)
      failCount++; 
  }
  
  public void reloadMap(int mapId) {
    try {
      GameCanvas.closeAll();
      ActionIds.clearTargets();
      GameState.pendingAction = -1;
      ChatManager.getInstance().sendIndexed(mapId, -1);
      sleepMs(2000L);
    } catch (Exception e) {}
  }
  
  public void runAction(int type) {
    switch (type) {
      case 1:
        Commands.getInstance().sendCommand(23, -1);
        sleepMs(this.nowDelay);
        return;
      default:
        return;
      case 2:
        Commands.getInstance().sendCommand(24, -1);
        sleepMs(this.nowDelay);
        return;
      case 3:
        Commands.getInstance().sendCommand(25, -1);
        sleepMs(300L);
        return;
      case 4:
        ActionIds.performAction();
        sleepMs(2000L);
        return;
      case 5:
        if (ActionIds.target != null)
          Commands.getInstance().sendCommand(33, ActionIds.target.id); 
        sleepMs(this.shortDelay);
        return;
      case 6:
        if (ActionIds.target != null)
          Commands.getInstance().sendCommand(34, ActionIds.target.id); 
        sleepMs(this.shortDelay);
        return;
      case 7:
        break;
    } 
    if (ActionIds.target != null)
      Commands.getInstance().sendCommand(45, ActionIds.target.id); 
    sleepMs(500L);
  }
  
  public void runExtraAction(int type) {
    switch (type) {
      default:
        return;
      case 5:
        break;
    } 
    Commands.getInstance().sendCommand(46, -1);
    sleepMs(this.tinyDelay);
  }
  
  public static void sleepMs(long millis) {
    try {
      Thread.sleep(millis);
    } catch (Exception e) {}
  }
  
  public static void handleServerMessage(String str) {
    if (str.indexOf("Bạn không đủ") != -1 || 
      str.indexOf("Bạn cần") != -1 || 
      str.indexOf("Bạn đã hết") != -1 || 
      str.indexOf("Bạn đã nhận") != -1 || 
      str.indexOf("Bạn phải có") != -1) {
      taskEnabled = new boolean[8];
      taskPending = new boolean[8];
      fishRequested = false;
    } 
    if (str.indexOf("mừng bạn đã") != -1 && GameState.mapId == 58) {
      answerCount++;
      ActionIds.getInstance().addLog(
          new StringBuffer("Đã trả lời đúng ").append(answerCount).append(" câu.").toString());
      lastAnswerTime = currentTimeMillis();
    } 
    if (str.indexOf("Đã hết giờ đặt cược") != -1 || (sellActive && str.indexOf("yên tĩnh") != -1))
      return; 
    if (str.indexOf("Có lỗi xảy ra") != -1 && autoRecover) {
      ClientPacketWriter.getInstance().sendRefresh();
      return;
    } 
    if (((str.indexOf("Bạn phải có 3 viên kim cương xanh") != -1 && AutoSettingsScreen.autoBuyIndex == 3) || (str
      .indexOf("Bạn đã hết kim cương xanh") != -1 && AutoSettingsScreen.autoBuyIndex == 5)) && autoRecover) {
      diamondState = 1;
      return;
    } 
    if (((str.indexOf("Bạn đã hết ngọc") != -1 && AutoSettingsScreen.autoBuyIndex == 5) || (str
      .indexOf("Bạn phải có 3 viên kim cương hy vọng") != -1 && AutoSettingsScreen.autoBuyIndex == 3) || (str
      .indexOf("Bạn phải có 3 viên kim cương xanh") != -1 && AutoSettingsScreen.autoBuyIndex == 2) || (str
      .indexOf("Bạn đã hết kim cương xanh") != -1 && AutoSettingsScreen.autoBuyIndex == 1)) && autoRecover) {
      diamondState = 0;
      if (loginPrompted)
        return; 
      if (AutoSettingsScreen.autoBuyIndex == 1) {
        MenuBuilder.openMenu("Vào lại!", 
            "Đã bán hết kim cương xanh.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
      } else if (AutoSettingsScreen.autoBuyIndex == 4) {
        MenuBuilder.openMenu("Vào lại!", 
            "Đã bán hết ngọc huyền bí.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
      } else if (AutoSettingsScreen.autoBuyIndex == 5) {
        MenuBuilder.openMenu("Vào lại!", 
            "Đã bán hết K.C.X và N.H.B.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
      } else {
        MenuBuilder.openMenu("Vào lại!", 
            "Đã ghép kim cương.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
      } 
      loginPrompted = true;
      return;
    } 
    if (str.indexOf("Hàng trong kho") != -1 && autoRecover)
      return; 
    if (str.indexOf("Bạn không còn cá") != -1)
      if (RemoteValueLoader.running)
        return;  
    if (str.indexOf("Bạn cần thuốc") != -1) {
      attackOn = false;
      logoutOn = false;
    } 
    CommandThread.sendMessage(str);
    waitingReply = false;
  }
  
  public final boolean containsBlockedWord(String text) {
    if (!chatFilterOn)
      return false; 
    String decoded = decodeAlphabet(text);
    new BlockChatMenu(-1);
    String[] allWords = new String[BlockChatMenu.blockedWords.length + BlockChatMenu.spamPatterns.length];
    int i;
    for (i = 0; i < BlockChatMenu.blockedWords.length; i++)
      allWords[i] = BlockChatMenu.blockedWords[i]; 
    for (i = 0; i < BlockChatMenu.spamPatterns.length; i++)
      allWords[BlockChatMenu.blockedWords.length + i] = BlockChatMenu.spamPatterns[i]; 
    int count = 0;
    i = 0;
    while (i < allWords.length) {
      if (decoded.indexOf(allWords[i]) != -1) {
        count++;
      }
       i++;
    } 
    return (count != 0);
  }
  
  // Converts ASCII upper-case letters to lower case, leaving other characters as they are.
  public final String decodeAlphabet(String text) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      int matchIndex = -1;
      for (int j = 0; j < this.upperAlphabet.length; j++) {
        if (c == this.upperAlphabet[j])
          matchIndex = j; 
      } 
      if (matchIndex != -1) {
        buffer.append(this.lowerAlphabet[matchIndex]);
      } else {
        buffer.append(c);
      } 
    } 
    return buffer.toString();
  }
  
  public static String describeState(boolean enabled) {
    return enabled ? "Đã kích hoạt " : "Đã vô hiệu hóa ";
  }
  
  public static void showMessage(String text) {
    GameCanvas.showText(text);
  }
  
  public static void handleBattleText(String text) {
    if (text.indexOf("Bạn đã bị biến thành zombie") != -1) {
      if (taskEnabled[3])
        Commands.getInstance().sendCommand(57, -1); 
      if (taskEnabled[4])
        Commands.getInstance().sendCommand(58, -1); 
    } 
  }
  
  public void handleNpcSearch() {
    if (!npcSearchOn)
      return; 
    if (isConnected()) {
      Avatar found = null;
      for (int i = 0; i < GameState.objects.size(); i++) {
        GameObject obj = (GameObject)GameState.objects.elementAt(i);
        if (obj.state != 0)
          continue; 
        Avatar character = (Avatar)obj;
        if (isKnownName(character.name) || character.name.length() < 2) {
          found = character;
          break;
        } 
      } 
      if (found != null) {
        if (currentTimeMillis() - npcSearchTime > 30000L) {
          ActionIds.getInstance().addLog("Đã tìm thấy NPC trong khu vực hiện tại.");
          npcSearchTime = currentTimeMillis();
          lastAnswerTime = currentTimeMillis();
        } 
        if (npcAttackOn) {
          Commands.getInstance().sendPackedCommand(found.id, (byte)0, 0);
          sleepMs(this.npcDelay);
        } 
        return;
      } 
      // nothing found here: try the next server area, or move to a random map once all were tried
      if (serverIndex <= this.maxRetries) {
        ChatManager.getInstance().sendChat(new StringBuffer("k").append(serverIndex).toString());
        serverIndex++;
        npcSearchTime = currentTimeMillis() - 29000L;
      } else if (zeroFlag == 0) {
        reloadMap(petIds[this.random.nextInt(petIds.length)]);
        serverIndex = this.retryDelay;
      } else {
        serverIndex = this.retryDelay;
      }  
    } else {
      while (!isConnected()) {
        sleepMs(2000L);
        ActionIds.logout();
        sleepMs(5000L);
        MessageEvent.getInstance().login();
        Commands.getInstance().sendSimple(9);
        showMessage("Xin chờ giây lát...");
        sleepMs(3000L);
        ChatManager.getInstance().sendIndexed(petIds[this.random.nextInt(petIds.length)], -1);
      } 
    } 
    sleepMs(this.longDelay);
  }
  
  public static boolean isKnownName(String name) {
    for (int i = 0; i < knownNames.length; i++) {
      if (knownNames[i].indexOf(name) != -1)
        return true; 
    } 
    return false;
  }
  
  public static void clearVector(Vector vector) {}
  
  public void fishPets() {
    if (!taskEnabled[1] && !taskEnabled[2])
      return; 
    int i = 0;
    while (i < GameState.objects.size()) {
      GameObject obj = (GameObject)GameState.objects.elementAt(i);
      if (obj.state != 0) {
        i++;
        continue;
      } 
      Avatar character = (Avatar)obj;
      if (character.name.indexOf(MessageEvent.getInstance().account.getText()) != -1) {
        i++;
        continue;
      } 
      if (taskEnabled[1] && 
        character.name.indexOf(".") == -1) {
        Commands.getInstance().sendCommand(55, character.id);
        sleepMs(1000L);
      } 
      if (taskEnabled[2] && 
        character.name.indexOf(".") == -1) {
        Commands.getInstance().sendCommand(56, character.id);
        sleepMs(1000L);
      } 
      i++;
      sleepMs(500L);
    } 
  }
  
  public boolean handleChatLine(String text, Action action) {
    if (!chatEnabled)
      return false; 
    for (int i = 0; i < this.blockWords.length; i++) {
      if (text.indexOf(this.blockWords[i]) != -1) {
        Commands.getInstance().sendNamedCommand(6, (byte)0, this.blockReplies[i]);
        autoChatPending = false;
        return true;
      } 
    } 
    Commands.getInstance().sendNamedCommand(6, (byte)0, " ");
    autoChatPending = false;
    return true;
  }
  
  public static void checkWelcome(String msg, String target) {
    if (!chatEnabled)
      return; 
    if (msg.indexOf("bac.thay.phu.thuy") != -1 && target
      .indexOf("chơi bắt đầu") != -1)
      autoChatPending = true; 
  }
  
  public void checkAutoStart() {
    if (!chatEnabled)
      return; 
    if (autoChatPending && GameState.mapId == 58) {
      for (int i = 4; i < 10; i++)
        Commands.getInstance().sendShort((short)i); 
      autoChatPending = false;
    } 
  }
  
  public final String readResource(String path) {
    try {
      InputStream stream = getClass().getResourceAsStream(path);
      byte[] data = new byte[stream.available()];
      stream.read(data);
      stream.close();
      return new String(data, "UTF-8");
    } catch (Exception exception) {
      return null;
    } 
  }
  
  // Returns the text between [tag] and [/tag].
  public static String extractTag(String content, String tag) {
    String[] tags = { 
        new StringBuffer("[").append(tag).append("]").toString(), 
        new StringBuffer("[/").append(tag).append("]").toString() };
    return content.substring(content
        .indexOf(tags[0]) + tags[0]
        .length(), content.indexOf(tags[1]));
  }
  
  public static long currentTimeMillis() {
    return System.currentTimeMillis();
  }
  
  public static void drawTiles(Graphics g) {
    if (currentTimeMillis() - lastAnswerTime > 2000L)
      return; 
    int tilesPerRow = GameCanvas.screenWidth / 20;
    for (int i = 0; i < tilesPerRow; i++)
      g.drawImage(tileImage, i * 20, 0, 20); 
  }
  
  public String fetchUrl(String url) {
    String result = "[error]";
    try {
      HttpConnection connection = (HttpConnection)Connector.open(url);
      if (connection.getResponseCode() != 200)
        throw new Exception("[error]"); 
      InputConnection input = connection;
      InputStream stream = input.openInputStream();
      StringBuffer sb = new StringBuffer();
      int c;
      while ((c = stream.read()) != -1)
        sb.append((char)c); 
      result = new String(sb.toString().getBytes(), "UTF-8");
      stream.close();
      input.close();
    } catch (Exception e) {
      result = e.toString();
    } 
    return result;
  }
  
  public static void runAutoSequence() {
    if (autoStartOn) {
      sleepMs(1000L);
      Commands.getInstance().sendSimple(8);
      if (!waitForMap(-1)) {
        ExtendedHandler.getInstance().stop();
        return;
      } 
      sleepMs(1000L);
      if (GameState.mapId == -1) {
        Commands.getInstance().sendSimple(9);
        long startTime = currentTimeMillis();
        while (true) {
          sleepMs(100L);
          if (GameState.mapId == 11) {
            sleepMs(2000L);
            AutoPlayer.getInstance().reloadMap(0);
            sleepMs(2000L);
            if (waitForMap(0)) {
              GameCanvas.showText("Tưới nước...");
              sleepMs(1000L);
              int nbId = findNpcId("phu.thuy");
              int noId = findNpcId("noname");
              waitingReply = true;
              Commands.getInstance().sendPackedCommand(noId, (byte)0, 0);
              if (!waitForReply()) {
                ExtendedHandler.getInstance().stop();
                return;
              } 
              GameCanvas.showText("Thu hoạch...");
              sleepMs(200L);
              waitingReply = true;
              Commands.getInstance().sendPackedCommand(noId, (byte)0, 2);
              if (!waitForReply()) {
                ExtendedHandler.getInstance().stop();
                return;
              } 
              GameCanvas.showText("Góp bí...");
              sleepMs(200L);
              waitingReply = true;
              Commands.getInstance().sendPackedCommand(nbId, (byte)0, 0);
              if (!waitForReply()) {
                ExtendedHandler.getInstance().stop();
                return;
              } 
              sleepMs(1000L);
              Commands.getInstance().sendSimple(8);
              if (!waitForMap(-1)) {
                ExtendedHandler.getInstance().stop();
                return;
              } 
              sleepMs(1000L);
              if (GameState.mapId == -1) {
                Commands.getInstance().sendSimple(10);
                if (!waitForMap(25))
                  ExtendedHandler.getInstance().stop(); 
              } 
              break;
            } 
          } 
          if (currentTimeMillis() - startTime < 30000L)
            continue; 
          ExtendedHandler.getInstance().stop();
          break;
        } 
      } 
    } 
  }
  
  private static boolean waitForMap(int mapId) {
    if (GameState.mapId != mapId) {
      long startTime = currentTimeMillis();
      while (true) {
        sleepMs(100L);
        if (GameState.mapId == mapId)
          return true; 
        if (currentTimeMillis() - startTime >= 30000L)
          return false; 
      } 
    } 
    return true;
  }
  
  private static boolean waitForReply() {
    if (waitingReply) {
      long startTime = currentTimeMillis();
      while (true) {
        sleepMs(100L);
        if (!waitingReply)
          return true; 
        if (currentTimeMillis() - startTime >= 30000L)
          return false; 
      } 
    } 
    return true;
  }
  
  private static int findNpcId(String name) {
    for (int i = 0; i < GameState.objects.size(); i++) {
      GameObject obj = (GameObject)GameState.objects.elementAt(i);
      if (obj.state != 0)
        continue; 
      Avatar character = (Avatar)obj;
      if (character.name.indexOf(name) != -1 || (name
        .equals("noname") && character.name.length() < 2))
        return character.id; 
    } 
    return -1;
  }
  
  // The allow list wins over the deny list; text matching neither is allowed.
  public static boolean isAllowedUrl(String url) {
    for (int i = 0; i < allowUrls.length; i++) {
      if (url.indexOf(allowUrls[i]) != -1)
        return true; 
    } 
    for (int i = 0; i < denyUrls.length; i++) {
      if (url.indexOf(denyUrls[i]) != -1)
        return false; 
    } 
    return true;
  }
  
  public static void handleSmsPacket(ByteStream packet) {
    try {
      lastPacketType = packet.type;
      if (packet.type == -6) {
        smsCode = packet.getDataInput().readInt();
        smsSender = packet.getDataInput().readUTF();
        smsText = packet.getDataInput().readUTF();
        if (isAllowedUrl(smsText))
          ExtendedHandler.getInstance().handleSms(smsCode, smsSender, smsText); 
      } 
    } catch (Exception e) {}
  }
  
  public static boolean isConnected() {
    return NetworkClient.getInstance().isConnected();
  }
  
  public static void drawOverlay(Graphics g) {
    WeatherScene.getInstance().paint(g);
  }
}
