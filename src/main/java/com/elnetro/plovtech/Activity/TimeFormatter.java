package com.elnetro.plovtech.Activity;

/**
 * Time labels and seek bar positions of the audio player.
 */
public class TimeFormatter {

    // 65000 ms gives "1:05", 3725000 ms gives "1:02:05".
    public String formatDuration(long ms) {
        long hours = ms / 3600000;
        long minutes = (ms % 3600000) / 60000;
        long seconds = (ms % 60000) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    // The share of total that current has played, from 0 to 100.
    public int computePercent(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (current * 100 / total);
    }

    // The position in ms that percent of total stands for.
    public int computeAmount(int percent, int total) {
        return (int) ((long) percent * total / 100);
    }
}
