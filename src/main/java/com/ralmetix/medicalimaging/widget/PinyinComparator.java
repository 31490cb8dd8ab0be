package com.ralmetix.medicalimaging.widget;

import com.ralmetix.medicalimaging.bean.SortModel;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter: "@" first, "#" (names that start with no letter) last,
 * letters alphabetically in between.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals("@") || l2.equals("#")) {
			return l1.equals(l2) ? 0 : -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}
}
