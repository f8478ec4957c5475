package com.taltevel.drugdictionary.util;

public final class HangulSearch {

    /**
     * express 의 초성 자모는 src 의 한글 음절 초성과 비교하고, 그 밖의 문자는 그대로 비교한다.
     * 일치가 시작된 뒤 다른 문자가 나오면 검색을 끝낸다.
     */
    public static boolean matchesChosung(String src, String express) {
        if (src == null) {
            return false;
        }
        if (express == null) {
            return false;
        }

        // A query longer than the source can never be consumed in full.
        if (express.length() > src.length()) {
            return false;
        }

        int i = 0;
        int j = 0;

        final int srcLength = src.length();
        final int expLength = express.length();


        // The bounds are checked before each step, so an empty query reads no character.
        while (i < srcLength && j < expLength) {
            // A consonant in the query matches a syllable by its initial, so "ㄱ" matches "가".
            if (isHangulSyllable(src.charAt(i)) && isChosung(express.charAt(j))) {
                if (express.charAt(j) == getChosung(src.charAt(i))) {
                    i++;
                    j++;
                } else if (j > 0) {
                    break;
                } else {
                    i++;
                }
            } else {
                if (express.charAt(j) == src.charAt(i)) {
                    i++;
                    j++;
                } else if (j > 0) {
                    break;
                } else {
                    i++;
                }
            }
        }

        // True only when every query character was matched.
        return j == express.length();
    }

    private static boolean isChosung(char c) {
        for (char chosung : HANGUL_CONSONANTS) {
            if (c == chosung) {
                return true;
            }
        }
        return false;
    }

    private static char getChosung(char syllable) {
        // Only valid for 0xAC00–0xD7A3; callers check isHangulSyllable first. Example: '나' 0xB098
        // - 0xAC00 = 1176, 1176 / 588 = 2, giving 0x3134 (ㄴ).
        int baseCode = syllable - 0xAC00;
        // 초성 하나당 588(21 * 28)개 음절
        int choIndex = (baseCode / 588);

        return HANGUL_CONSONANTS[choIndex];
    }

    // 한글 초성 자모 (ㄱ - ㅎ)
    private static final char[] HANGUL_CONSONANTS = {
            0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
            0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e
    };

    // 유니코드 한글 : 0xAC00 - 0xD7A3
    private static boolean isHangulSyllable(char ch) {
        return ch >= 0xAC00 && ch <= 0xD7A3;
    }
}
