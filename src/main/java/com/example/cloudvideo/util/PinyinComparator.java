/*
 * Orders users so that those whose pinyin starts with an ASCII letter come first, and all others
 * after them; each group is sorted case-insensitively.
 */
package com.example.cloudvideo.util;

import com.example.cloudvideo.db.AiTeUserInfoDB;

import java.util.Comparator;

/**
 * 按拼音排序@的用户：字母开头的在前（按字母顺序），"#"等非字母开头的在后
 */
public class PinyinComparator implements Comparator<AiTeUserInfoDB> {

	@Override
	public int compare(AiTeUserInfoDB lhs, AiTeUserInfoDB rhs) {
		// Null pinyin is treated as empty text, which puts that user in the non-letter group.
		String pinYin1 = lhs.getPinYin() == null ? "" : lhs.getPinYin().trim();
		String pinYin2 = rhs.getPinYin() == null ? "" : rhs.getPinYin().trim();
		boolean letter1 = pinYin1.length() > 0 && isLetter(pinYin1.charAt(0));
		boolean letter2 = pinYin2.length() > 0 && isLetter(pinYin2.charAt(0));
		if (letter1 != letter2) {
			// Mixed groups are decided here, before any text comparison.
			return letter1 ? -1 : 1;
		}
		return pinYin1.compareToIgnoreCase(pinYin2);
	}

	private boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
