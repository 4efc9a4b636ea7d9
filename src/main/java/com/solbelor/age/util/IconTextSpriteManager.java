/*
 * Turns a string, optionally led by icon indices, into an array of glyph bitmaps and keeps each
 * one as a timed IconTextSprite. Every showText overload funnels into the array-based addContent,
 * which builds the bitmap array and appends a sprite. update moves each sprite by the vertical
 * step and drops those whose canDelete returns true, and draw paints what is left. All three touch
 * the list only while holding the shared lock, so callers and a render loop on different threads
 * can use one manager.
 */
package com.solbelor.age.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solbelor.age.sprite.IconTextSprite;

import java.util.ArrayList;

public class IconTextSpriteManager {
    public Bitmap[] ICONS;
    public Bitmap[] NUMBERS;
    public Bitmap[] CHARACTERS;
    /**
     * Reassigned to a freshly allocated array on every addContent call, so sprites already added
     * keep their own arrays.
     */
    private Bitmap[] textBmp;

    private Object lock = new Object();
    private ArrayList<IconTextSprite> list = new ArrayList<IconTextSprite>();

    private long TIMEFRAME;
    private int _dy;

    public IconTextSpriteManager(Bitmap[] icons, Bitmap[] numbers, Bitmap[] charaters, long time, int dy) {
        this.ICONS = icons;
        this.NUMBERS = numbers;
        this.CHARACTERS = charaters;
        this.TIMEFRAME = time;
        this._dy = dy;
    }

    public void setDeltaY(int dy) {
        this._dy = dy;
    }

    public void showText(int x, int y, String text, long timeFrame) {
        addContent(false, 0, text, x, y, timeFrame);
    }

    public void showText(int x, int y, String text) {
        addContent(false, 0, text, x, y, TIMEFRAME);
    }

    public void showText(int x, int y, int icon, String text) {
        addContent(true, icon, text, x, y, TIMEFRAME);
    }

    public void showText(int x, int y, int icon, String text, long timeFrame) {
        addContent(true, icon, text, x, y, timeFrame);
    }

    public void showText(int x, int y, int[] icons, String text, long timeFrame) {
        addContent(icons, text, x, y, timeFrame);
    }

    public void showText(int x, int y, int[] icons, String text) {
        addContent(icons, text, x, y, TIMEFRAME);
    }

    protected void addContent(boolean hasIcon, int icon, String text, int x, int y, long time) {
        int[] icons = null;
        if (hasIcon) {
            icons = new int[]{icon};
        }
        addContent(icons, text, x, y, time);
    }

    /**
     * Icons fill the first slots and character i goes to slot i + iconCount. For example, icons
     * {2} with text "5a" gives ICONS[2], NUMBERS[5], CHARACTERS[26]. Characters that are neither
     * digits nor letters, such as spaces, leave their slot null. A null text or an index outside a
     * table throws inside the try, so no sprite is added.
     */
    protected void addContent(int[] icons, String text, int x, int y, long time) {
        synchronized (lock) {
            int iconCount = 0;
            try {
                if (icons != null) {
                    textBmp = new Bitmap[icons.length + text.length()];
                    for (int i = 0; i < icons.length; i++) {
                        textBmp[i] = ICONS[icons[i]];
                    }
                    iconCount = icons.length;
                } else {
                    textBmp = new Bitmap[text.length()];
                }
                for (int i = 0; i < text.length(); i++) {
                    char character = text.charAt(i);
                    if (Character.isDigit(character)) {
                        textBmp[i + iconCount] = NUMBERS[Integer.valueOf(Character.toString(character)).intValue()];
                    } else if (Character.isLetter(character)) {
                        // 'A'-'Z' map to 0-25, 'a'-'z' follow directly after
                        int value = character - 65;
                        // 'Z' is 90 and gives 25, while 'a' is 97 and gives 32, which the
                        // subtraction of 6 turns into 26.
                        if (value >= 32) {
                            value -= 6;
                        }
                        textBmp[i + iconCount] = CHARACTERS[value];
                    }
                }
                list.add(new IconTextSprite(x, y, textBmp, time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void draw(Canvas canvas) {
        synchronized (lock) {
            int size = list.size();
            // The size is read once, which is safe because add and remove also hold the lock.
            for (int i = 0; i < size; i++) {
                IconTextSprite its = list.get(i);
                its.draw(canvas);
            }
        }
    }

    public void update() {
        synchronized (lock) {
            // Walking backwards lets remove(i) run without skipping the element that shifts into
            // slot i. Each sprite is moved before it is tested for deletion.
            for (int i = list.size() - 1; i >= 0; i--) {
                list.get(i).nextPosition(_dy);
                if (list.get(i).canDelete()) {
                    list.remove(i);
                }
            }
        }
    }
}
