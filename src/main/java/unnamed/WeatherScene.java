package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class WeatherScene {
    private static WeatherScene instance = null;
    public static WeatherScene getInstance() {
        if (instance == null) instance = new WeatherScene();
        return instance;
    }

    public int screenWidth, screenHeight;
    public int cameraX, cameraY;
    public int animFrame;

    public boolean showBirds, showSnow, showFlowers, showMeteors, showRain, showSparks, showFireworks;
    public int rowCount;
    public int frameCounter;
    public Sprite birdSprite, snowSprite, flowerSprite, meteorSprite, rainSprite, fireworkSprite;
    public Sprite setSprite, buildingSprite;
    public boolean showSet, showBuilding;
    public Vector birds = null,
            snowflakes = null,
            flowers = null,
            meteors = null,
            raindrops = null,
            fireworks = null;
    public Image[] petImages;
    public Image ballImage;
    public Random random;
    public long lastFlashTime;

    public void initialize() {
        random = new Random();
        lastFlashTime = now();
        screenWidth = 240;
        screenHeight = 320;

        this.birdSprite = new Sprite(loadImage("/GameHub/cobay.png"), 16, 10);
        this.snowSprite = new Sprite(loadImage("/GameHub/tuyet.png"), 5, 5);
        this.flowerSprite = new Sprite(loadImage("/GameHub/hoa.png"), 10, 10);
        this.meteorSprite = new Sprite(loadImage("/GameHub/thienthach.png"), 20, 18);
        this.rainSprite = new Sprite(loadImage("/GameHub/mua.png"), 15, 15);
        this.fireworkSprite = new Sprite(loadImage("/GameHub/7mau.png"), 10, 10);
        this.buildingSprite = new Sprite(loadImage("/GameHub/xayda.png"), 65, 65);
        this.setSprite = new Sprite(loadImage("/GameHub/set.png"), 30, 40);
        petImages = new Image[] {loadImage("/GameHub/pet1.png"), loadImage("/GameHub/pet2.png"), loadImage("/GameHub/pet3.png"), loadImage("/GameHub/pet4.png"), loadImage("/GameHub/pet5.png"), loadImage("/GameHub/pet6.png") , loadImage("/GameHub/pet7.png") };
        ballImage = loadImage("/GameHub/bong.png");
        birds = new Vector();
        snowflakes = new Vector();
        flowers = new Vector();
        meteors = new Vector();
        raindrops = new Vector();
        fireworks = new Vector();

        //tạo 25 hạt mỗi loại ở vị trí ngẫu nhiên với tốc độ ngẫu nhiên
        for (int i = 0; i < 25; i++) {
            this.birds.addElement(new Particle(randomInt(screenWidth, true), randomInt(screenHeight, false), randomInt(3, false), randomInt(2, true) + 1, randomInt(16, true)));
            this.snowflakes.addElement(new Particle(randomInt(screenWidth, true), randomInt(screenHeight, false), randomInt(3, false), randomInt(2, true) + 1, randomInt(3, true)));
            this.flowers.addElement(new Particle(randomInt(screenWidth, true), randomInt(screenHeight, false), randomInt(3, false), randomInt(2, true) + 1, randomInt(16, true)));
            int meteorSpeed = randomInt(2, true) + 7;
            this.meteors.addElement(new Particle(randomInt(screenWidth, true), randomInt(screenHeight / 2, true), -meteorSpeed, meteorSpeed, randomInt(12, true)));
            int rainSpeed = randomInt(2, true) + 7;
            this.raindrops.addElement(new Particle(randomInt(screenWidth, true), randomInt(screenHeight / 2, true), -rainSpeed, rainSpeed, randomInt(4, true)));
            this.fireworks.addElement(new Particle(randomInt(screenWidth, true), randomInt(screenHeight, false), randomInt(3, false), randomInt(2, true) + 1, randomInt(32, true)));
        }
    }

    public void paint(Graphics g) {
        if (!AutoPlayer.petMenuOpen) {
            return;
        }

        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.viewHeight;
        if (screenWidth <= GameCanvas.minWidth) screenWidth = GameCanvas.minWidth + 100;
        if (screenHeight < GameCanvas.minHeight) screenHeight = GameCanvas.minHeight;

        //cập nhật vị trí của 25 hạt mỗi khung hình
        updateParticles();
        drawWorld(g);

        //vẽ particle
        for (int i = 0; i < 25; i++) {
            if (showBirds) {
                Particle bird = (Particle) this.birds.elementAt(i);
                this.birdSprite.setFrame(bird.frame / 4);
                this.birdSprite.setPosition(bird.x, bird.y - (GameCanvas.minHeight - GameCanvas.viewHeight));
                this.birdSprite.paint(g);
            }

            if (showSnow) {
                Particle snowflake = (Particle) this.snowflakes.elementAt(i);
                this.snowSprite.setFrame(snowflake.frame);
                this.snowSprite.setPosition(snowflake.x, snowflake.y - (GameCanvas.minHeight - GameCanvas.viewHeight));
                this.snowSprite.paint(g);
            }

            if (showFlowers) {
                Particle flower = (Particle) this.flowers.elementAt(i);
                this.flowerSprite.setFrame(flower.frame / 4);
                this.flowerSprite.setPosition(flower.x, flower.y - (GameCanvas.minHeight - GameCanvas.viewHeight));
                this.flowerSprite.paint(g);
            }

            if (showMeteors) {
                Particle meteor = (Particle) this.meteors.elementAt(i);
                this.meteorSprite.setFrame(meteor.frame / 4);
                this.meteorSprite.setPosition(meteor.x, meteor.y - (GameCanvas.minHeight - GameCanvas.viewHeight));
                this.meteorSprite.paint(g);
            }

            if (showRain) {
                Particle rain = (Particle) this.raindrops.elementAt(i);
                this.rainSprite.setFrame(rain.frame);
                this.rainSprite.setPosition(rain.x, rain.y - (GameCanvas.minHeight - GameCanvas.viewHeight));
                this.rainSprite.paint(g);
            }

            if (showFireworks) {
                Particle firework = (Particle) this.fireworks.elementAt(i);
                this.fireworkSprite.setFrame(firework.frame / 4);
                this.fireworkSprite.setPosition(firework.x, firework.y - (GameCanvas.minHeight - GameCanvas.viewHeight));
                this.fireworkSprite.paint(g);
            }
        }

        if (showSparks) {
            if (now() - lastFlashTime > 4000 && now() - lastFlashTime < 4100 || now() - lastFlashTime > 4300 && now() - lastFlashTime < 4800 || now() - lastFlashTime > 5000 && now() - lastFlashTime < 5200) {
                g.setColor(0xffffff);
                g.fillRect(0, -(GameCanvas.minHeight - GameCanvas.viewHeight), screenWidth, screenHeight);
            }
            if (now() - lastFlashTime > 15000) {
                lastFlashTime = now();
            }
        }
    }

    public final void updateParticles() {
        for (int i = 0; i < 25; i++) {
            Particle bird = (Particle) this.birds.elementAt(i);
            if (bird.y > screenHeight) {
                //nếu hạt nằm ngoài màn hình, đặt lại ở trên đầu màn hình với tốc độ mới
                bird.y = 0;
                bird.x = randomInt(screenWidth, true);

                bird.frame = randomInt(16, true);
                bird.dx = randomInt(3, false);
                bird.dy = randomInt(2, true) + 1;
            }
            bird.y += bird.dy;
            bird.x += bird.dx;
            bird.frame++;
            if (bird.frame >= 16) {
                bird.frame = 0;
            }

            //cập nhật vị trí của hạt
            Particle snowflake = (Particle) this.snowflakes.elementAt(i);
            if (snowflake.y > screenHeight) {
                //nếu hạt nằm ngoài màn hình, đặt lại ở trên đầu màn hình với tốc độ mới
                snowflake.y = 0;
                snowflake.x = randomInt(screenWidth, true);

                snowflake.frame = randomInt(3, true);
                snowflake.dx = randomInt(3, false);
                snowflake.dy = randomInt(2, true) + 1;
            }
            snowflake.y += snowflake.dy;
            snowflake.x += snowflake.dx;

            //cập nhật vị trí và frame của hạt
            Particle flower = (Particle) this.flowers.elementAt(i);
            if (flower.y > screenHeight) {
                //nếu hạt nằm ngoài màn hình, đặt lại ở trên đầu màn hình với tốc độ mới
                flower.y = 0;
                flower.x = randomInt(screenWidth, true);

                flower.frame = randomInt(16, true);
                flower.dx = randomInt(3, false);
                flower.dy = randomInt(2, true) + 1;
            }
            flower.y += flower.dy;
            flower.x += flower.dx;
            flower.frame++;
            if (flower.frame >= 16) {
                flower.frame = 0;
            }

            //cập nhật vị trí và frame của hạt
            Particle meteor = (Particle) this.meteors.elementAt(i);
            if (meteor.y > screenHeight) {
                //nếu hạt nằm ngoài màn hình, đặt lại ở đỉnh màn hình với tốc độ mới
                meteor.y = 0;
                meteor.x = randomInt(screenWidth, true);

                meteor.frame = randomInt(12, true);
                meteor.dy = randomInt(2, true) + 7;
                meteor.dx = -meteor.dy;
            }
            meteor.y += meteor.dy;
            meteor.x += meteor.dx;
            meteor.frame++;
            if (meteor.frame >= 12) {
                meteor.frame = 0;
            }

            Particle rain = (Particle) this.raindrops.elementAt(i);
            if (rain.y > screenHeight) {
                //Nếu hạt vượt quá màn hình
                rain.y = 0;
                rain.x = randomInt(screenWidth, true);

                rain.frame = randomInt(4, true);
                rain.dy = randomInt(2, true) + 7;
                rain.dx = -rain.dy;
            }
            rain.y += rain.dy;
            rain.x += rain.dx;

            Particle firework = (Particle) this.fireworks.elementAt(i);
            if (firework.y > screenHeight) {
            //neu hat nam ngoài màn hình, dat lai o trên dau màn hinh tốc độ moi
                firework.y = 0;
                firework.x = randomInt(screenWidth, true);

                firework.frame = randomInt(32, true);
                firework.dx = randomInt(3, false);
                firework.dy = randomInt(2, true) + 1;
            }
            firework.y += firework.dy;
            firework.x += firework.dx;
            firework.frame++;
            if (firework.frame >= 32) {
                firework.frame = 0;
            }
        }
    }


    public Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }

    public int randomInt(int n, boolean abs) {
        int r = random.nextInt() % n;
        if (abs) {
            return Math.abs(r);
        }
        return r;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public void drawWorld(Graphics g) {
        if (AutoPlayer.targetIndex != 1 && AutoPlayer.targetIndex != 2 && AutoPlayer.targetIndex != 3) {
            rowCount = 3;
        } else {
            rowCount = 2;
        }

        if (GameState.mapId != 24 && GameState.mapId != -1) {
            frameCounter++;
            frameCounter %= 24;
            if (showSet) {
                setSprite.setFrame(frameCounter / 8);
                setSprite.setPosition(AutoPlayer.menuX - 20, AutoPlayer.menuY + 20);
                setSprite.paint(g);
            }
            if (showBuilding) {
                buildingSprite.setFrame(frameCounter / 6);
                buildingSprite.setPosition(AutoPlayer.menuX - 40, AutoPlayer.menuY - 10);
                buildingSprite.paint(g);
            }

            if (AutoPlayer.targetIndex != 0) {
                g.drawRegion(getCurrentPetImage(), 0, getPetSourceY(),
                                          getPetWidth(), getPetRowHeight(), getPetRow(), cameraX,
                                          cameraY, 3);
                g.drawImage(ballImage, cameraX, cameraY + getPetRowHeight(), Graphics.BOTTOM | Graphics.HCENTER);
            }
        }

        if (AutoPlayer.menuX - cameraX > 50) cameraX += 5;
        if (AutoPlayer.menuX - cameraX < -50) cameraX -= 5;
        if (AutoPlayer.menuY - cameraY > 10) cameraY += 5;
        if (AutoPlayer.menuY - cameraY < -40) cameraY -= 5;

    }

    public Image getCurrentPetImage() {
        return petImages[AutoPlayer.targetIndex - 1];
    }

    public int getPetSourceY() {
        animFrame++;
        animFrame %= 9 * rowCount;
        return animFrame / 9 * getPetRowHeight();
    }

    public int getPetWidth() {
        return getCurrentPetImage().getWidth();
    }

    public int getPetRowHeight() {
        return getCurrentPetImage().getHeight() / rowCount;
    }

    public int getPetRow() {
        return AutoPlayer.menuX - cameraX > 0 ? 0 : 2;
    }
}
