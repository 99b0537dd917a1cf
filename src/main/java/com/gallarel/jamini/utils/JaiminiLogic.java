package com.gallarel.jamini.utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The genie's rules: the lagna rising now, its house from the user's lagnas, and the success rate.
 * Sign names are the English ones that the astrology API gives.
 */
public class JaiminiLogic {

    /**
     * Set when the subscription screen is opened from "Ask for subscription", so that a purchase
     * goes on to the result.
     */
    public static boolean fromFeedMeApples;

    private static final List<String> SIGNS = Arrays.asList("Aries", "Taurus", "Gemini", "Cancer", "Leo",
            "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces");

    /**
     * Day of the month on which the Sun enters each sign; Aries (index 0) in April, so sign i
     * begins in month (3 + i) % 12 of Calendar.
     */
    private static final int[] SUN_ENTRY_DAY = {14, 15, 15, 17, 17, 17, 17, 16, 16, 14, 13, 14};

    /**
     * Minutes that each sign takes to rise, and the hour at which the Sun's own sign rises.
     */
    private static final int MINUTES_PER_SIGN = 120;
    private static final int SUNRISE_HOUR = 6;

    /**
     * The sign rising now by the device's clock: the Sun's sidereal sign at 06:00 local time,
     * then the next sign every two hours. For example at 10:30 on 20 August the Sun is in Leo and
     * Libra rises.
     */
    public static String getCurrentLagnaName() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int month = now.get(Calendar.MONTH);
        int sunSign = (month + 9) % 12;
        if (now.get(Calendar.DAY_OF_MONTH) < SUN_ENTRY_DAY[sunSign]) {
            sunSign = (sunSign + 11) % 12;
        }
        int minutesSinceSunrise = ((now.get(Calendar.HOUR_OF_DAY) - SUNRISE_HOUR) * 60
                + now.get(Calendar.MINUTE) + 24 * 60) % (24 * 60);
        return SIGNS.get((sunSign + minutesSinceSunrise / MINUTES_PER_SIGN) % 12);
    }

    /**
     * The house of the current lagna counted from the janma lagna: 1 for the same sign up to 12.
     *
     * @throws IllegalArgumentException when the name is no sign
     */
    public static int getDefferenceOfLagna(String janmaLagna) {
        return house(janmaLagna, getCurrentLagnaName());
    }

    /**
     * The success rate: the score of the current lagna's house from the janma lagna plus its
     * score from the kakamsha lagna, each 50 (houses 1, 4, 5, 7, 9, 10), 35 (2, 3, 11) or 10
     * (6, 8, 12); so 20 to 100.
     */
    public static int getProgress(String kakamshaLagna, String currentLagna, String janmaLagna) {
        return score(house(janmaLagna, currentLagna)) + score(house(kakamshaLagna, currentLagna));
    }

    private static int house(String fromSign, String toSign) {
        return (signIndex(toSign) - signIndex(fromSign) + 12) % 12 + 1;
    }

    private static int signIndex(String sign) {
        int index = SIGNS.indexOf(sign);
        if (index < 0) {
            throw new IllegalArgumentException("Not a sign: " + sign);
        }
        return index;
    }

    private static int score(int house) {
        switch (house) {
            case 2:
            case 3:
            case 11:
                return 35;
            case 6:
            case 8:
            case 12:
                return 10;
            default:
                return 50;
        }
    }
}
