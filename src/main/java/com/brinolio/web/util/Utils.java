/*
 * Static helpers for a whole-day difference between two dates, an in-place quicksort over part of
 * a list of doubles, and an email format check against one precompiled pattern.
 */
package com.brinolio.web.util;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 两个日期相差的天数（end - start，不足一天舍去）
	 */
	public static long getDayDiffer(Date start, Date end) {
		// Integer division drops the remainder toward zero, so 36 hours apart gives 1 and minus 36
		// hours gives -1.
		return (end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000);
	}

	/**
	 * 快速排序，把list中low到high（含）的元素按从小到大排好，第一个为最小值，最后一个为最大值
	 */
	public static void quickSortList(List<Double> list, int low, int high) {
		if (low >= high) {
			return;
		}
		// Hole-filling partition: the pivot's slot is the first hole, each move fills a hole and
		// opens another, and the pivot lands in the last hole at i.
		double pivot = list.get(low);
		int i = low;
		int j = high;
		while (i < j) {
			while (i < j && list.get(j) >= pivot) {
				j--;
			}
			list.set(i, list.get(j));
			while (i < j && list.get(i) <= pivot) {
				i++;
			}
			list.set(j, list.get(i));
		}
		list.set(i, pivot);
		quickSortList(list, low, i - 1);
		quickSortList(list, i + 1, high);
	}

	/**
	 * 校验Email格式，空串不合法
	 */
	public static boolean isEmailValidate(String email) {
		return EMAIL_PATTERN.matcher(email).matches();
	}
}
