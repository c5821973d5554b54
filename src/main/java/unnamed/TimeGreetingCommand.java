package unnamed;

import java.util.Calendar;

final class TimeGreetingCommand implements Action {
    public final void perform() {
        Calendar cal = Calendar.getInstance();
        StringBuffer hourStr = new StringBuffer();
        hourStr.append(cal.get(11)).append(':');
        hourStr.append(cal.get(12)).append(':');
        hourStr.append(cal.get(13)).append('\n');
        int hour;

        if ((hour = cal.get(11)) < 5) {
            hourStr.append(Messages.timeGreetings[0]);
        } else if (hour < 9) {
            hourStr.append(Messages.timeGreetings[1]);
        } else if (hour < 13) {
            hourStr.append(Messages.timeGreetings[2]);
        } else if (hour < 17) {
            hourStr.append(Messages.timeGreetings[3]);
        } else if (hour < 22) {
            hourStr.append(Messages.timeGreetings[4]);
        } else {
            hourStr.append(Messages.timeGreetings[5]);
        }
        GameCanvas.showMessage(hourStr.toString());
    }
}
