/*
 * Controls a timed gift. Each opening returns a random amount from 25 to 65 and lengthens the wait
 * before the next one by stepping through GIFT_INCREMENT_MINUTES, stopping at the last step of 360
 * minutes. The state is the step index and the time of the last opening in milliseconds. init
 * restores both, and a lazily created single instance shares them.
 */
package com.fentania.jumper.screen.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GiftManager {
    public static final int[] GIFT_INCREMENT_MINUTES = { 1, 1, 2, 3, 4, 5, 7, 10, 15, 20, 30, 60, 120, 240, 360 };
    public static final int MIN_GIFT = 25;
    public static final int MAX_GIFT = 65;
    private static GiftManager instance;
    private int currentIncrement = 0;
    private long lastGiftOpenTimeMillis = 0;

    public boolean canOpenGift() {
        long currentWaitMillis = getCurrentWaitMillis();
        // More time than the wait must have passed; with a last-open time of 0 the elapsed time is
        // the whole clock value, so a gift is available.
        return (TimeUtils.millis() - lastGiftOpenTimeMillis) > currentWaitMillis;
    }

    public int openGift() {
        // The step advances as the gift opens, so the next wait already uses the longer interval;
        // for example, from step 0 (1 minute) the next wait is step 1.
        if (currentIncrement < GIFT_INCREMENT_MINUTES.length - 1) {
            currentIncrement++;
        }
        lastGiftOpenTimeMillis = TimeUtils.millis();
        return MathUtils.random(MIN_GIFT, MAX_GIFT);
    }

    public long getLastGiftOpenTimeMillis() {
        return lastGiftOpenTimeMillis;
    }

    public int getGiftWaitIncrement() {
        return currentIncrement;
    }

    public String timeLeftToString() {
        // Example: at step 12 (120 minutes) with 30 minutes passed, 90 minutes remain and show as
        // 01:30:00; under an hour only minutes and seconds show, such as 05:07.
        long timeLeftToWait = getCurrentWaitMillis() - (TimeUtils.millis() - lastGiftOpenTimeMillis);
        long h = TimeUnit.MILLISECONDS.toHours(timeLeftToWait);
        long m = TimeUnit.MILLISECONDS.toMinutes(timeLeftToWait) % TimeUnit.HOURS.toMinutes(1);
        long s = TimeUnit.MILLISECONDS.toSeconds(timeLeftToWait) % TimeUnit.MINUTES.toSeconds(1);
        String text;
        if (h > 0L) {
            text = String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
        } else {
            text = String.format(Locale.ENGLISH, "%02d:%02d", m, s);
        }
        return text;
    }

    public long getTimeLeftToWaitMillis() {
        return getCurrentWaitMillis() - (TimeUtils.millis() - lastGiftOpenTimeMillis);
    }

    private long getCurrentWaitMillis() {
        // Clamped so a restored step outside the table uses the nearest end of it.
        long currentWaitMinutes =  GIFT_INCREMENT_MINUTES[MathUtils.clamp(currentIncrement, 0, GIFT_INCREMENT_MINUTES.length - 1)];
        return TimeUnit.MINUTES.toMillis(currentWaitMinutes);
    }

    public void forceSetCanOpenGiftNow() {
        // A last-open time of 0 makes the elapsed time exceed any wait in the table.
        lastGiftOpenTimeMillis = 0;
    }

    public void init(int currentIncrement, long lastGiftOpenTime) {
        this.currentIncrement = currentIncrement;
        this.lastGiftOpenTimeMillis = lastGiftOpenTime;
    }

    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }
}
