package com.ralbenix.util;

import com.ralbenix.Dao.Tuku;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pinyin initials of Chinese text, for the A-Z sections of the picture lists.
 *
 * The first-level characters of GB2312 (rows 16 to 55) are ordered by pinyin, so the initial of
 * such a character follows from its two-byte code: each letter starts at the code in
 * letter_codes. Letters I, U and V begin no pinyin syllable and have no range.
 */
public class ChineseCharToEnUtil {

    /** The first GB2312 code (high byte * 256 + low byte) of each initial, in order. */
    private static final int[] letter_codes = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final char[] letters = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'W', 'X', 'Y', 'Z'};
    /** One past the last first-level character (0xD7F9). */
    private static final int end_code = 0xD7FA;

    /**
     * The upper-case initial of the first character: "澳门图库" gives "A", "abc" gives "A". Anything
     * else (a digit, a sign, a rare character, an empty string) gives "#".
     */
    public static String getPinYinHeadChar(String str) {
        if (str == null || str.length() == 0) {
            return "#";
        }
        char c = getHeadChar(str.charAt(0));
        return c == 0 ? "#" : String.valueOf(c);
    }

    /**
     * Sorts by the initials of the whole name, so that each section keeps its entries in pinyin
     * order: "#" entries first, then A to Z; equal initials keep their order.
     */
    public static void Paixu(List<Tuku> list) {
        Collections.sort(list, new Comparator<Tuku>() {
            @Override
            public int compare(Tuku t1, Tuku t2) {
                return getInitials(t1.getName()).compareTo(getInitials(t2.getName()));
            }
        });
    }

    /** The initial of every character; a character without one counts as "#". */
    private static String getInitials(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = getHeadChar(str.charAt(i));
            sb.append(c == 0 ? '#' : c);
        }
        return sb.toString();
    }

    /** The upper-case initial of one character, or 0 if it has none. */
    private static char getHeadChar(char c) {
        if (c >= 'a' && c <= 'z') {
            return (char) (c - 'a' + 'A');
        }
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        if (c < 0x80) {
            return 0;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int code = (bytes[0] & 0xFF) * 256 + (bytes[1] & 0xFF);
        if (code < letter_codes[0] || code >= end_code) {
            return 0;
        }
        for (int i = letter_codes.length - 1; i >= 0; i--) {
            if (code >= letter_codes[i]) {
                return letters[i];
            }
        }
        return 0;
    }
}
