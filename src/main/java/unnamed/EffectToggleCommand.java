package unnamed;

public final class EffectToggleCommand implements Action {
    public int type;
    public EffectToggleCommand(int type) {
        this.type = type;
    }
    public final void perform() {
        switch(this.type) {
            case 0:
                WeatherScene.getInstance().showBirds = !WeatherScene.getInstance().showBirds;
                GameCanvas.showMessage(toggleText(WeatherScene.getInstance().showBirds) + "lá bay.");
                break;
            case 1:
                WeatherScene.getInstance().showSnow = !WeatherScene.getInstance().showSnow;
                GameCanvas.showMessage(toggleText(WeatherScene.getInstance().showSnow) + "tuyết rơi.");
                break;
            case 2:
                WeatherScene.getInstance().showFlowers = !WeatherScene.getInstance().showFlowers;
                GameCanvas.showMessage(toggleText(WeatherScene.getInstance().showFlowers) + "hoa rơi.");
                break;
            case 3:
                WeatherScene.getInstance().showMeteors = !WeatherScene.getInstance().showMeteors;
                GameCanvas.showMessage(toggleText(WeatherScene.getInstance().showMeteors) + "thiên thạch rơi.");
                break;
            case 4:
                WeatherScene.getInstance().showRain = !WeatherScene.getInstance().showRain;
                GameCanvas.showMessage(toggleText(WeatherScene.getInstance().showRain) + "mưa rơi.");
                break;
            case 5:
                WeatherScene.getInstance().showSparks = !WeatherScene.getInstance().showSparks;
                GameCanvas.showMessage(toggleText(WeatherScene.getInstance().showSparks) + "sấm chớp.");
                break;
            case 6:
                WeatherScene.getInstance().showFireworks = !WeatherScene.getInstance().showFireworks;
                GameCanvas.showMessage(toggleText(WeatherScene.getInstance().showFireworks) + "pháo 7 màu.");
                break;
            case 7:
                AutoPlayer.targetIndex = 0;
                break;
            case 8:
                AutoPlayer.targetIndex = 1;
                break;
            case 9:
                AutoPlayer.targetIndex = 2;
                break;
            case 10:
                AutoPlayer.targetIndex = 3;
                break;
            case 11:
                AutoPlayer.targetIndex = 4;
                break;
            case 12:
                AutoPlayer.targetIndex = 5;
                break;
            case 13:
                AutoPlayer.targetIndex = 6;
                break;
            case 14:
                AutoPlayer.targetIndex = 7;
                break;
            case 15:
                WeatherScene.getInstance().showSet = !WeatherScene.getInstance().showSet;
                break;
            case 16:
                WeatherScene.getInstance().showBuilding = !WeatherScene.getInstance().showBuilding;
                break;
        }
    }

    public String toggleText(boolean status) {
        if (status) return "Đã bật hiệu ứng ";
        return "Đã tắt hiệu ứng ";
    }
}
