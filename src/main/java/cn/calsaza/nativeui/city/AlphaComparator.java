/*
 * Orders index strings with String.compareTo, which compares UTF-16 code units, so "B" sorts
 * before "a".
 */
package cn.calsaza.nativeui.city;

import java.util.Comparator;

class AlphaComparator implements Comparator<String> {

    @Override
    public int compare(String alpha_1, String alpha_2) {
        return alpha_1.compareTo(alpha_2);
    }
}
