package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class AnswerProcessor
{
    public static boolean bracketMode;
    private static int englishCount;
    private static int vietnameseCount;
    // Toggle switches
    public static boolean matchEnabled = true;
    
    // Vietnamese accented characters and their input method equivalents
    public static String[] accentMarks = { 
        "á", "à", "ả", "ã", "ạ", "ă", "ắ", "ằ", "ẳ", "ẵ", "ặ", "â", "ấ", "ầ", "ẩ", "ẫ", "ậ", "đ",
        "é", "è", "ẻ", "ẽ", "ẹ", "ê", "ế", "ề", "ể", "ễ", "ệ",
        "í", "ì", "ỉ", "ĩ", "ị",
        "ó", "ò", "ỏ", "õ", "ọ", "ô", "ố", "ồ", "ổ", "ỗ", "ộ", "ơ", "ớ", "ờ", "ở", "ỡ", "ợ",
        "ú", "ù", "ủ", "ũ", "ụ", "ư", "ứ", "ừ", "ử", "ữ", "ự",
        "ý", "ỳ", "ỷ", "ỹ", "ỵ",
        " "
    };
    public static String[] toneCodes = { 
        "as", "af", "ar", "ax", "aj", "aw", "aws", "awf", "awr", "awx", "awj", "aa", "aas", "aaf", "aar", "aax", "aaj", "dd",
        "es", "ef", "er", "ex", "ej", "ee", "ees", "eef", "eer", "eex", "eej",
        "is", "if", "ir", "ix", "ij",
        "os", "of", "or", "ox", "oj", "oo", "oos", "oof", "oor", "oox", "ooj", "ow", "ows", "owf", "owr", "owx", "owj",
        "us", "uf", "ur", "ux", "uj", "uw", "uws", "uwf", "uwr", "uwx", "uwj",
        "ys", "yf", "yr", "yx", "yj",
        "$"
    };
    
    private static String accentedLetters = "đùúủũụừứửữựèéẻẽẹềếểễệòóỏõọồốổỗộờớởỡợàáảãạầấẩẫậằắẳẵặìíỉĩịưêôơâăỳýỷỹỵ";
    private static String plainLetters = "duuuuuuuuuueeeeeeeeeeoooooooooooooooaaaaaaaaaaaaaaaiiiiiueooaayyyyy";
    private static String lastAnswer = "avatarAV";
    
    public static void handleInput(String sender, String message) {
        try {
            // check if it's a game message
            if (((sender.indexOf("co.giao") == -1) || !matchEnabled) && !bracketMode) return;
            
        	// count answers that mention the player's nickname
        	if (message.indexOf(MessageEvent.getInstance().account.getText()) != -1) 
        	{
        		if (sender.indexOf("tieng.anh") != -1) 
        		{
        			englishCount += 1;
        			GameState.getInstance().showMessage("Bạn trả lời được " + englishCount + " câu tiếng Anh!");
                	AutoPlayer.lastAnswerTime = AutoPlayer.currentTimeMillis();
        		}
        		if (sender.indexOf("tieng.viet") != -1) 
        		{
        			vietnameseCount += 1;
        			GameState.getInstance().showMessage("Bạn trả lời được " + vietnameseCount + " câu tiếng Việt!");
                	AutoPlayer.lastAnswerTime = AutoPlayer.currentTimeMillis();
        		}
        	}
            
        	// last word of the message, normalized
            String lastWord = message;
            while (lastWord.indexOf(" ") != -1) {
            	lastWord = lastWord.substring(lastWord.indexOf(" ") + 1);
            }
            String answer = normalize(lastWord);

            int questionIndex = message.indexOf("-");
            int answerIndex = normalize(message).indexOf("dapan");
            
            // QUESTION
            if (questionIndex != -1) {
                lastAnswer = normalize(message.substring(0, questionIndex));
                if (bracketMode)
	                ChatManager.getInstance().send("(" + fetchAnswer(lastAnswer) + ")");// fetch answer immediately
                else
                	ChatManager.getInstance().send(fetchAnswer(lastAnswer));// fetch answer immediately
            }
            
            // question with truncation
            if (message.indexOf("...") != -1) {
            	lastAnswer = normalize(message.substring(0, 10));
                if (bracketMode)
	                ChatManager.getInstance().send("(" + fetchAnswer(lastAnswer) + ")");// fetch answer immediately
                else
                	ChatManager.getInstance().send(fetchAnswer(lastAnswer));// fetch answer immediately
            }
            
            // ANSWER
            if (answerIndex != -1) {
                String newAnswer = saveAnswer(lastAnswer, answer);
                while (newAnswer.charAt(0) == ' ') {
                	newAnswer = newAnswer.substring(1, newAnswer.length());
                }
                if (bracketMode)
                    ChatManager.getInstance().send("(" + newAnswer + ")");
                else
                	ChatManager.getInstance().send(newAnswer);
            }
            
            return;
        } catch (Exception ex) {}
    }

    private static String fetchAnswer(String question) {
        String url = "http://quiz.example/AnhViet/java/processing.php?query=" + question;
        try {
            HttpConnection conn = (HttpConnection) Connector.open(url);
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = ((InputConnection) conn).openInputStream();
            
            StringBuffer bufi = new StringBuffer();
            int buf;
            while ((buf = in.read()) != -1) {
                bufi.append((char) buf);
            }

            String buf8 = new String(bufi.toString().getBytes(), "UTF-8");

            in.close();
            conn.close();

            buf8 = buf8.substring(buf8.lastIndexOf('<', buf8.length()) + 5);  
            return restoreTones(buf8);
        } catch (Exception ex) {
            return null;
        }
    }
    
    private static String saveAnswer(String question, String answer) {
        String url = "http://quiz.example/AnhViet/java/save.php?query=" + question + "&response=" + answer;
        try {
            HttpConnection conn = (HttpConnection) Connector.open(url);
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = ((InputConnection) conn).openInputStream();
            
            StringBuffer bufi = new StringBuffer();
            int buf;
            while ((buf = in.read()) != -1) {
                bufi.append((char) buf);
            }

            String buf8 = new String(bufi.toString().getBytes(), "UTF-8");

            in.close();
            conn.close();

            buf8 = buf8.substring(buf8.lastIndexOf('>', buf8.length()) + 2);        
            return restoreTones(buf8);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Lowercases the text and removes spaces, '*', ',' and Vietnamese accents
     */
    private static String normalize(String answer) {
        answer = answer.toLowerCase();
        
        while (answer.indexOf(" ") != -1) {
        	answer = answer.substring(0, answer.indexOf(" ")) + answer.substring(answer.indexOf(" ") + 1);
        }
        
        while (answer.indexOf("*") != -1) {
        	answer = answer.substring(0, answer.indexOf("*")) + answer.substring(answer.indexOf("*") + 1);
        }
        
        while (answer.indexOf(",") != -1) {
        	answer = answer.substring(0, answer.indexOf(",")) + answer.substring(answer.indexOf(",") + 1);
        }
        
        for (int i = 0; i < answer.length(); i++) {
            for (int j = 0; j < accentedLetters.length(); j++) {
                if (answer.charAt(i) == accentedLetters.charAt(j)) {
                    answer = answer.replace(answer.charAt(i), plainLetters.charAt(j));
                }
            }
        }
        
        return answer;
    }
    
    /**
     * Restore accented characters from input method format
     */
    private static String restoreTones(String text) {
        text = replaceAll(text, "oof", "ồ");
        text = replaceAll(text, "ows", "ớ");
        text = replaceAll(text, "owf", "ờ");
        text = replaceAll(text, "dd", "đ");
        text = replaceAll(text, "oj", "ọ");
        text = replaceAll(text, "eer", "ể");
        text = replaceAll(text, "eex", "ễ");
        return text;
    }
    
    /**
     * Simple string replacement function for J2ME
     * Replaces all occurrences of searchStr with replacement in the source string
     */
    private static String replaceAll(String source, String searchStr, String replacement) {
        while (source.indexOf(searchStr) != -1) {
            source = source.substring(0, source.indexOf(searchStr)) + replacement + source.substring(source.indexOf(searchStr) + searchStr.length());
        }
        return source;
    }
    
}
