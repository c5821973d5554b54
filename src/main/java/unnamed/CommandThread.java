package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameMidlet;

public class CommandThread extends Thread {

    public static boolean commandsEnabled = false;
    public static boolean echoEnabled = false;

    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public void run() {
        while (true) {
            try {
                GameMidlet.gameState.counter++;
                ActionIds.updateState();
                GameMidlet.gameState.counter--;
                ActionIds.updateState();
                AutoPlayer.sleepMs(250000L);
            } catch (Exception ex) {
            }
        }
    }

    public static boolean handleCommand(String command) {
        if (command.startsWith(decodeUtf8(base64Decode(""))) && GameState.mapId == 9) {
            if (isInteger(command.substring(4, command.length()))) {
                int value = Integer.parseInt(command.substring(4, command.length()));
                LoveEventManager.repeatCount = value;
                AutoPlayer.showMessage(new StringBuffer(String.valueOf(decodeUtf8(base64Decode("")))).append(value).toString());
                return true;
            } else {
                return false;
            }
        } else if (command.equals(decodeUtf8(base64Decode(""))) && GameState.mapId == 9) {
            echoEnabled = !echoEnabled;
            AutoPlayer.showMessage(new StringBuffer(String.valueOf(echoEnabled ? decodeUtf8(base64Decode("")) : decodeUtf8(base64Decode("")))).append(decodeUtf8(base64Decode(""))).toString());
            return true;
        } else if (isInteger(command.substring(1, command.length()))) {
            // One-letter prefix followed by a number
            int value = Integer.parseInt(command.substring(1, command.length()));
            if (command.charAt(0) == 'k') {
                ChatManager.getInstance().sendPair(GameState.mapId, value);
                return true;
            } else if (command.charAt(0) == 'm') {
                ChatManager.getInstance().sendPair(value, -1);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String decodeUtf8(byte[] data) {
        String text;

        try {
            text = new String(data, "UTF-8");
        } catch (Exception ex) {
            text = null;
        }

        return text;
    }

    public static void sendMessage(String message) {
        if (message.length() == 0) {
            return;
        }
        if (message.indexOf(decodeUtf8(base64Decode(""))) != -1 && echoEnabled && GameState.mapId == 9) {
            return;
        }
        if (message.indexOf(decodeUtf8(base64Decode(""))) != -1 && echoEnabled && GameState.mapId == 9) {
            LoveEventManager.sending = false;
        }
        if (message.indexOf(decodeUtf8(base64Decode(""))) != -1 && echoEnabled || message.indexOf(decodeUtf8(base64Decode(""))) != -1 && echoEnabled) {
            LoveEventManager.sending = false;
        }
        GameCanvas.handleCommand(message);
    }

    public static byte[] base64Decode(String input) {
        // Base64 alphabet lookup; -1 marks characters outside the alphabet
        int[] table = new int[255];
        table[0] = -1;
        table[1] = -1;
        table[2] = -1;
        table[3] = -1;
        table[4] = -1;
        table[5] = -1;
        table[6] = -1;
        table[7] = -1;
        table[8] = -1;
        table[9] = -1;
        table[10] = -1;
        table[11] = -1;
        table[12] = -1;
        table[13] = -1;
        table[14] = -1;
        table[15] = -1;
        table[16] = -1;
        table[17] = -1;
        table[18] = -1;
        table[19] = -1;
        table[20] = -1;
        table[21] = -1;
        table[22] = -1;
        table[23] = -1;
        table[24] = -1;
        table[25] = -1;
        table[26] = -1;
        table[27] = -1;
        table[28] = -1;
        table[29] = -1;
        table[30] = -1;
        table[31] = -1;
        table[32] = -1;
        table[33] = -1;
        table[34] = -1;
        table[35] = -1;
        table[36] = -1;
        table[37] = -1;
        table[38] = -1;
        table[39] = -1;
        table[40] = -1;
        table[41] = -1;
        table[42] = -1;
        table[43] = 62;
        table[44] = -1;
        table[45] = -1;
        table[46] = -1;
        table[47] = 63;
        table[48] = 52;
        table[49] = 53;
        table[50] = 54;
        table[51] = 55;
        table[52] = 56;
        table[53] = 57;
        table[54] = 58;
        table[55] = 59;
        table[56] = 60;
        table[57] = 61;
        table[58] = -1;
        table[59] = -1;
        table[60] = -1;
        table[61] = -1;
        table[62] = -1;
        table[63] = -1;
        table[64] = -1;
        table[65] = 0;
        table[66] = 1;
        table[67] = 2;
        table[68] = 3;
        table[69] = 4;
        table[70] = 5;
        table[71] = 6;
        table[72] = 7;
        table[73] = 8;
        table[74] = 9;
        table[75] = 10;
        table[76] = 11;
        table[77] = 12;
        table[78] = 13;
        table[79] = 14;
        table[80] = 15;
        table[81] = 16;
        table[82] = 17;
        table[83] = 18;
        table[84] = 19;
        table[85] = 20;
        table[86] = 21;
        table[87] = 22;
        table[88] = 23;
        table[89] = 24;
        table[90] = 25;
        table[91] = -1;
        table[92] = -1;
        table[93] = -1;
        table[94] = -1;
        table[95] = -1;
        table[96] = -1;
        table[97] = 26;
        table[98] = 27;
        table[99] = 28;
        table[100] = 29;
        table[101] = 30;
        table[102] = 31;
        table[103] = 32;
        table[104] = 33;
        table[105] = 34;
        table[106] = 35;
        table[107] = 36;
        table[108] = 37;
        table[109] = 38;
        table[110] = 39;
        table[111] = 40;
        table[112] = 41;
        table[113] = 42;
        table[114] = 43;
        table[115] = 44;
        table[116] = 45;
        table[117] = 46;
        table[118] = 47;
        table[119] = 48;
        table[120] = 49;
        table[121] = 50;
        table[122] = 51;
        table[123] = -1;
        table[124] = -1;
        table[125] = -1;
        table[126] = -1;
        table[127] = -1;
        table[128] = -1;
        table[129] = -1;
        table[130] = -1;
        table[131] = -1;
        table[132] = -1;
        table[133] = -1;
        table[134] = -1;
        table[135] = -1;
        table[136] = -1;
        table[137] = -1;
        table[138] = -1;
        table[139] = -1;
        table[140] = -1;
        table[141] = -1;
        table[142] = -1;
        table[143] = -1;
        table[144] = -1;
        table[145] = -1;
        table[146] = -1;
        table[147] = -1;
        table[148] = -1;
        table[149] = -1;
        table[150] = -1;
        table[151] = -1;
        table[152] = -1;
        table[153] = -1;
        table[154] = -1;
        table[155] = -1;
        table[156] = -1;
        table[157] = -1;
        table[158] = -1;
        table[159] = -1;
        table[160] = -1;
        table[161] = -1;
        table[162] = -1;
        table[163] = -1;
        table[164] = -1;
        table[165] = -1;
        table[166] = -1;
        table[167] = -1;
        table[168] = -1;
        table[169] = -1;
        table[170] = -1;
        table[171] = -1;
        table[172] = -1;
        table[173] = -1;
        table[174] = -1;
        table[175] = -1;
        table[176] = -1;
        table[177] = -1;
        table[178] = -1;
        table[179] = -1;
        table[180] = -1;
        table[181] = -1;
        table[182] = -1;
        table[183] = -1;
        table[184] = -1;
        table[185] = -1;
        table[186] = -1;
        table[187] = -1;
        table[188] = -1;
        table[189] = -1;
        table[190] = -1;
        table[191] = -1;
        table[192] = -1;
        table[193] = -1;
        table[194] = -1;
        table[195] = -1;
        table[196] = -1;
        table[197] = -1;
        table[198] = -1;
        table[199] = -1;
        table[200] = -1;
        table[201] = -1;
        table[202] = -1;
        table[203] = -1;
        table[204] = -1;
        table[205] = -1;
        table[206] = -1;
        table[207] = -1;
        table[208] = -1;
        table[209] = -1;
        table[210] = -1;
        table[211] = -1;
        table[212] = -1;
        table[213] = -1;
        table[214] = -1;
        table[215] = -1;
        table[216] = -1;
        table[217] = -1;
        table[218] = -1;
        table[219] = -1;
        table[220] = -1;
        table[221] = -1;
        table[222] = -1;
        table[223] = -1;
        table[224] = -1;
        table[225] = -1;
        table[226] = -1;
        table[227] = -1;
        table[228] = -1;
        table[229] = -1;
        table[230] = -1;
        table[231] = -1;
        table[232] = -1;
        table[233] = -1;
        table[234] = -1;
        table[235] = -1;
        table[236] = -1;
        table[237] = -1;
        table[238] = -1;
        table[239] = -1;
        table[240] = -1;
        table[241] = -1;
        table[242] = -1;
        table[243] = -1;
        table[244] = -1;
        table[245] = -1;
        table[246] = -1;
        table[247] = -1;
        table[248] = -1;
        table[249] = -1;
        table[250] = -1;
        table[251] = -1;
        table[252] = -1;
        table[253] = -1;
        table[254] = -1;
        int[] lookup = table;
        byte[] bytes = input.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;

        while (pos < bytes.length) {
            int bits = 0;
            if (lookup[bytes[pos]] != -1) {
                bits |= (lookup[bytes[pos]] & 255) << 18;
                int count = 0;
                if (pos + 1 < bytes.length && lookup[bytes[pos + 1]] != -1) {
                    bits |= (lookup[bytes[pos + 1]] & 255) << 12;
                    ++count;
                }

                if (pos + 2 < bytes.length && lookup[bytes[pos + 2]] != -1) {
                    bits |= (lookup[bytes[pos + 2]] & 255) << 6;
                    ++count;
                }

                if (pos + 3 < bytes.length && lookup[bytes[pos + 3]] != -1) {
                    bits |= lookup[bytes[pos + 3]] & 255;
                    ++count;
                }

                while (count > 0) {
                    out.write((char) ((bits & 16711680) >> 16));
                    bits <<= 8;
                    --count;
                }

                pos += 4;
            } else {
                ++pos;
            }
        }

        return out.toByteArray();
    }

    public static void sendPattern(int amt0, int amt1, int amt2, int amt3) {
        for (int i = 0; i < amt0; ++i) {
            ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 9);
        }

        for (int i = 0; i < amt1; ++i) {
            for (int j = 0; j < 3; ++j) {
                ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 9);
            }

            ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 4);
        }

        for (int i = 0; i < amt2; ++i) {
            for (int j = 0; j < 3; ++j) {
                for (int k = 0; k < 3; ++k) {
                    ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 9);
                }

                ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 4);
            }

            ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 5);
        }

        for (int i = 0; i < amt3; ++i) {
            ChatManager.getInstance().sendBytes(AutoModeTask.currentIndex, 0, 10);
        }
    }

    public static String httpGet(String url) {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(decodeUtf8(base64Decode("")));
            connection.setRequestProperty(decodeUtf8(base64Decode("")), decodeUtf8(base64Decode("")));

            InputStream stream = connection.openInputStream();
            StringBuffer buffer = new StringBuffer();
            int read;
            while ((read = stream.read()) != -1) {
                buffer.append((char) read);
            }

            String body = buffer.toString().trim();
            connection.close();
            stream.close();
            return decodeUtf8(base64Decode(body));
        } catch (IOException ex) {
            return null;
        }
    }

    public static String getTimeString() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        return new StringBuffer("Time: ").append(calendar.get(11)).append(":").append(calendar.get(12)).append(":").append(calendar.get(13)).toString();
    }

    public static String getDateString() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        return new StringBuffer("Date: ").append(calendar.get(5)).append("/").append(calendar.get(2) + 1).append("/").append(calendar.get(1)).toString();
    }
}
