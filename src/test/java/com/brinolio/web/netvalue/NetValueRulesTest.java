/*
 * Checks the rules beneath the net-value screens directly, mostly without a screen. FundDao and
 * ConcernedFundDao are fed rows and queried by type, each JSON parser is given refused and empty
 * bodies, and Utils' date and sort helpers run on small inputs. Two tests need more setup. One
 * registers NoCarrier as the telephony content provider before asking HttpUtil for a proxy. The
 * other starts the backend and sets the static FundMainActivity.fund before building the profile
 * screen, which reads it.
 */
package com.brinolio.web.netvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.brinolio.web.Backend;
import com.brinolio.web.model.ConcernedFund;
import com.brinolio.web.model.Fund;
import com.brinolio.web.model.FundInfo;
import com.brinolio.web.model.dao.ConcernedFundDao;
import com.brinolio.web.model.dao.FundDao;
import com.brinolio.web.model.parser.ConcernedNetValueListParser;
import com.brinolio.web.model.parser.FundInfoParser;
import com.brinolio.web.model.parser.HistoryNetValueListParser;
import com.brinolio.web.model.parser.JSONParser;
import com.brinolio.web.model.parser.NetValueListParser;
import com.brinolio.web.model.parser.ReportListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.netvalue.FundMainActivity;
import com.brinolio.web.ui.netvalue.FundProfileActivity;
import com.brinolio.web.util.Utils;
import com.brinolio.web.util.httputil.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules that the net-value and fund detail screens rest on: the DAOs' type rules, the parsers' refusal, Utils' date difference and sort. */
@RunWith(RobolectricTestRunner.class)
public class NetValueRulesTest {

	/**
	 * The Robolectric application serves as the context for the DAOs, the system services and
	 * HttpUtil.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Screens.newProcess();
	}

	@Test
	public void fundDaoReplacesOnlyTheSavedTypeAndSortsByChange() {
		FundDao dao = new FundDao(context);
		dao.saveList(Arrays.asList(fund("510001", 1.0), fund("510002", -1.0)), "01");
		dao.saveList(Arrays.asList(fund("520001", 0.5)), "02");
		// The second save of type 01 replaces 510001 and 510002 and leaves the 02 row alone.
		dao.saveList(Arrays.asList(fund("510003", -0.5), fund("510004", 2.0)), "01");

		// Rows come back by change, highest first: 2.0 before -0.5.
		assertEquals(Arrays.asList("510004", "510003"), codes(dao.selectByType("01")));
		assertEquals(Arrays.asList("520001"), codes(dao.selectByType("02")));
		// saveList stamps the type it was given onto each row, since fund() sets none.
		assertEquals("02", dao.selectByType("02").get(0).getType());
		dao.release();
	}

	@Test
	public void concernedFundDaoSplitsOffOneType() {
		ConcernedFundDao dao = new ConcernedFundDao(context);
		dao.create(concerned("510001", "01", 1.0));
		dao.create(concerned("550001", "05", 0));
		dao.create(concerned("560001", "06", 3.0));
		dao.create(concerned("550002", "05", 0));

		List<String> money = new ArrayList<String>();
		for (ConcernedFund f : dao.selectByType("05", true)) {
			money.add(f.getFundId());
		}
		// Both money funds have a change of 0, so their order is not fixed; they are sorted here
		// before the comparison.
		money.sort(null);
		assertEquals(Arrays.asList("550001", "550002"), money);
		List<String> others = new ArrayList<String>();
		for (ConcernedFund f : dao.selectByType("05", false)) {
			others.add(f.getFundId());
		}
		// The other types come back by change, highest first: 3.0 for 560001 before 1.0 for
		// 510001.
		assertEquals(Arrays.asList("560001", "510001"), others);
		dao.release();
	}

	/** A refusal (top-level fhdm other than 0000) parses to null, the screens' failure toast; an empty answer is no refusal. */
	@Test
	public void parsersReturnNullOnRefusal() {
		JSONParser[] parsers = {new NetValueListParser(), new ConcernedNetValueListParser(), new HistoryNetValueListParser(),
				new FundInfoParser(), new ReportListParser()};
		for (JSONParser p : parsers) {
			// The second body carries an item yet is still refused; the class name labels
			// whichever parser fails.
			assertNull(p.getClass().getSimpleName(), p.parse("{\"fhdm\":\"9999\"}"));
			assertNull(p.getClass().getSimpleName(), p.parse("{\"fhdm\":\"9999\",\"item\":[{\"fundcode\":\"\",\"content\":\"\"}]}"));
		}
		assertTrue(((List<?>) new NetValueListParser().parse("{\"fhdm\":\"0000\",\"item\":[]}")).isEmpty());
		assertTrue(((List<?>) new ReportListParser().parse("{\"fhdm\":\"0000\",\"item\":[]}")).isEmpty());
		assertTrue(((List<?>) new HistoryNetValueListParser().parse("{\"fhdm\":\"0000\",\"item\":[]}")).isEmpty());
		// FundInfoParser returns an object rather than a list, and its content stays null when
		// there are no items.
		assertNull(((FundInfo) new FundInfoParser().parse("{\"fhdm\":\"0000\",\"item\":[]}")).getContent());
	}

	/** An empty body is a failure (null) too; a trend item without dates gives no points. */
	@Test
	public void trendParserSurvivesEmptyBodyAndMissingDates() {
		assertNull(new HistoryNetValueListParser().parse(""));
		assertTrue(((List<?>) new HistoryNetValueListParser().parse("{\"fhdm\":\"0000\",\"item\":[{}]}")).isEmpty());
	}

	/** The proxy lookup with wifi off and no preferred carrier row finds no proxy. */
	@Test
	public void noPreferredCarrierMeansNoProxy() {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Queries to the telephony authority now reach NoCarrier.
		Robolectric.setupContentProvider(NoCarrier.class, "telephony");
		assertNull(new HttpUtil().getHttpProxy(context));
	}

	public static class NoCarrier extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * A cursor with a proxy column but no rows plays the missing preferred carrier row.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] {"proxy"}); }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A fund the backend refuses: the profile tab says so and loads no page. */
	@Test
	public void refusedProfileShowsFailureToast() {
		Backend.server();
		// The backend refuses this code; the profile reads the fund from the static field, so the
		// field is set before the activity is built.
		Fund unknown = fund("999999", 0);
		unknown.setName("未知基金");
		unknown.setType("01");
		FundMainActivity.fund = unknown;
		FundProfileActivity profile = Robolectric.buildActivity(FundProfileActivity.class).setup().get();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("解析失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The WebView was never handed a page.
		assertNull(shadowOf((WebView) profile.findViewById(R.id.content)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void dayDifferCountsWholeDays() {
		long day = 24L * 60 * 60 * 1000;
		Date start = new Date(1338768000000L);	// 2012-06-04 00:00 UTC
		// Exactly seven days of milliseconds gives 7.
		assertEquals(7, Utils.getDayDiffer(start, new Date(start.getTime() + 7 * day)));
		// One millisecond short of a day gives 0, so partial days are not counted.
		assertEquals(0, Utils.getDayDiffer(start, new Date(start.getTime() + day - 1)));
	}

	@Test
	public void quickSortListSortsTheRangeAscending() {
		List<Double> values = new ArrayList<Double>(Arrays.asList(1.0212, -0.5, 2.0, 1.0212, 0.9712, 3.0, -0.5));
		Utils.quickSortList(values, 0, values.size() - 1);
		// Duplicates and negatives end up in place: both -0.5 first and both 1.0212 side by side.
		assertEquals(Arrays.asList(-0.5, -0.5, 0.9712, 1.0212, 1.0212, 2.0, 3.0), values);

		List<Double> part = new ArrayList<Double>(Arrays.asList(5.0, 4.0, 3.0, 2.0, 1.0));
		Utils.quickSortList(part, 1, 3);
		// Only indexes 1 to 3 are sorted, so 4, 3, 2 become 2, 3, 4 while the 5 and the 1 at the
		// ends stay.
		assertEquals(Arrays.asList(5.0, 2.0, 3.0, 4.0, 1.0), part);
	}

	private static Fund fund(String code, double upDown) {
		Fund f = new Fund();
		f.setFundId(code);
		f.setName(code);
		f.setUpDown(upDown);
		return f;
	}

	private static ConcernedFund concerned(String code, String type, double upDown) {
		ConcernedFund f = new ConcernedFund();
		f.setFundId(code);
		f.setName(code);
		f.setType(type);
		f.setUpDown(upDown);
		return f;
	}

	private static List<String> codes(List<Fund> funds) {
		List<String> codes = new ArrayList<String>();
		for (Fund f : funds) {
			codes.add(f.getFundId());
		}
		return codes;
	}
}
