/*
 * Checks, under Robolectric and with no server, two rules of the news code. NewsInfoDao.saveList
 * replaces only the rows of the type string it is given, and selectByType reads them back in px
 * order, newest first within equal px. NewsInfoListParser reads an fhdm/item reply whose field
 * values are Des3-encoded, and the reply helper builds that input.
 */
package com.brinolio.web.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinolio.web.model.NewsInfo;
import com.brinolio.web.model.dao.NewsInfoDao;
import com.brinolio.web.model.parser.NewsInfoListParser;
import com.brinolio.web.util.encrypt.Des3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the news columns rest on: NewsInfoDao's per-type cache and order, the list parser's dates. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

	/**
	 * This pattern matches the fbsj strings, so dates built here equal the ones the parser
	 * produces.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Sets only title, date and px, which are the fields the dao's ordering and the assertions
	 * use.
	 */
	private static NewsInfo article(String title, String fbsj, int px) throws Exception {
		NewsInfo n = new NewsInfo();
		n.setTitle(title);
		n.setDate(TIME.parse(fbsj));
		n.setPx(px);
		return n;
	}

	private static List<String> titles(List<NewsInfo> list) {
		List<String> out = new ArrayList<String>();
		for (NewsInfo n : list) {
			out.add(n.getTitle());
		}
		return out;
	}

	@Test
	public void daoReplacesOnlyItsTypeAndOrdersByPxThenNewestFirst() throws Exception {
		NewsInfoDao dao = new NewsInfoDao(RuntimeEnvironment.getApplication());
		List<NewsInfo> us = new ArrayList<NewsInfo>();
		us.add(article("一月", "2012-01-03 10:00:00", 1));
		us.add(article("置顶", "2011-05-01 10:00:00", 0));
		us.add(article("三月", "2012-03-03 10:00:00", 1));
		dao.saveList(us, "551337");
		List<NewsInfo> focus = new ArrayList<NewsInfo>();
		focus.add(article("行业", "2012-02-12 14:00:00", 0));
		dao.saveList(focus, "551338");
		// Traced: 置顶 has px 0, so it comes first even though its 2011 date is the oldest. The two
		// px 1 rows follow newest first: 三月 (March 2012), then 一月 (January 2012). The 551338 save
		// in between leaves this list alone.
		assertEquals(List.of("置顶", "三月", "一月"), titles(dao.selectByType("551337")));

		List<NewsInfo> next = new ArrayList<NewsInfo>();
		next.add(article("新一页", "2012-06-12 10:00:00", 0));
		// This second save for 551337 replaces all three rows with the one new row, and 551338
		// keeps its own.
		dao.saveList(next, "551337");
		assertEquals(List.of("新一页"), titles(dao.selectByType("551337")));
		assertEquals(List.of("行业"), titles(dao.selectByType("551338")));
		dao.release();
	}

	/**
	 * Builds {"fhdm": fhdm, "item": [...]}, with each String[] laid out as key, value, key, value.
	 * An odd length throws ArrayIndexOutOfBoundsException, and fhdm itself is not encoded.
	 */
	private static String reply(String fhdm, String[]... items) throws Exception {
		JSONArray array = new JSONArray();
		for (String[] it : items) {
			JSONObject o = new JSONObject();
			for (int i = 0; i < it.length; i += 2) {
				o.put(it[i], it[i + 1].isEmpty() ? "" : Des3.encode(it[i + 1]));
			}
			array.put(o);
		}
		return new JSONObject().put("fhdm", fhdm).put("item", array).toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listParserReadsFullDatesAndRefusals() throws Exception {
		String[] report = { "wzbh", "20005", "wzmc", "收益分配说明", "fbsj", "2012-02-12 10:04:00", "px", "0", "wzlx", "1", "wj", "/upload/article/20005.pdf" };
		// Here fbsj has no time part and wj is empty.
		String[] dateOnly = { "wzbh", "20006", "wzmc", "无时间", "fbsj", "2012-02-21", "px", "0", "wzlx", "2", "wj", "" };
		List<NewsInfo> list = (List<NewsInfo>) new NewsInfoListParser().parse(reply("0000", report, dateOnly));
		// a date without its time ends the list after the rows before it
		assertEquals(1, list.size());
		NewsInfo n = list.get(0);
		assertEquals(TIME.parse("2012-02-12 10:04:00"), n.getDate());
		assertEquals(20005, n.getNewsId());
		assertEquals(1, n.getContentType());
		// wj is a path, and the parser prefixes it with the portal's base address.
		assertEquals("http://www.portal.example/upload/article/20005.pdf", n.getPath());

		// fhdm 9999 yields null, not an empty list.
		assertNull(new NewsInfoListParser().parse(reply("9999", report)));
	}
}
