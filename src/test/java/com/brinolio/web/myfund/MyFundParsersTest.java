/*
 * Feeds the response parsers hand-built JSON answers and checks the model objects or maps they
 * return. answer builds the wire form: a top-level fhdm code and an item array with one object
 * whose non-empty values go through Des3.encode. Each parser is therefore exercised through its
 * decoding path. The tests cover the login answer, the holding, transaction, bonus, profit/loss
 * and till lists, and the redemption answer. Empty numeric fields must read as zero, and answers
 * without items must yield null.
 */
package com.brinolio.web.myfund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinolio.web.model.BonusDetail;
import com.brinolio.web.model.ContactInfo;
import com.brinolio.web.model.FundUnit;
import com.brinolio.web.model.ProfitLossSituation;
import com.brinolio.web.model.Till;
import com.brinolio.web.model.TransactionDetail;
import com.brinolio.web.model.parser.BonusDetailListParser;
import com.brinolio.web.model.parser.FundUnitListParser;
import com.brinolio.web.model.parser.LoginParser;
import com.brinolio.web.model.parser.ProfitLossSituationListParser;
import com.brinolio.web.model.parser.TillListParser;
import com.brinolio.web.model.parser.TillRTRedeemParser;
import com.brinolio.web.model.parser.TransactionDetailListParser;
import com.brinolio.web.util.encrypt.Des3;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers of the login, account list and redemption answers (item values Des3-encoded as on the wire). */
@RunWith(RobolectricTestRunner.class)
public class MyFundParsersTest {

	/** A wire answer with one item of the given name/value pairs; empty values stay empty. */
	private static String answer(String fhdm, String... pairs) throws Exception {
		// pairs alternates name and value; an odd count would make pairs[i + 1] throw.
		JSONObject item = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			// Empty values are sent as empty strings rather than encoded; that is how these tests
			// express a field the server left blank.
			item.put(pairs[i], pairs[i + 1].isEmpty() ? "" : Des3.encode(pairs[i + 1]));
		}
		// The top-level fhdm is separate from any fhdm inside the item; the login and redemption
		// checks read the code from the item.
		return new JSONObject().put("fhdm", fhdm).put("item", new JSONArray().put(item)).toString();
	}

	private static String day(java.util.Date d) {
		return new SimpleDateFormat("yyyyMMdd").format(d);
	}

	@Test
	public void loginAnswerFillsTheCustomerOrCarriesTheRefusal() throws Exception {
		ContactInfo c = (ContactInfo) new LoginParser().parse(answer("0000", "fhdm", "0000", "fhxx", "登录成功", "khlx", "1",
				"khmm", "1", "khid", "100001", "invcode", "6600010001", "name", "张三", "txdz", "北京", "yzbm", "100010",
				"khsjhm", "13800000001", "khemail", "a@example.com", "khzzdhhm", "010-1", "khdwdhhm", "010-2", "khczhm", "010-3"));
		// The outer fhdm is 0000 in both login answers, so the refused answer's 1002 proves the
		// parser takes the code from the item.
		assertEquals("0000", c.getFhdm());
		assertEquals("1", c.getKhmm());
		assertEquals("100001", c.getKhid());
		assertEquals("6600010001", c.getInvcode());
		assertEquals("张三", c.getName());
		assertEquals("100010", c.getPostal());
		assertEquals("13800000001", c.getPhone());
		assertEquals("010-1", c.getHomePhone());
		assertEquals("010-2", c.getWorkPhone());
		assertEquals("010-3", c.getFaxPhone());

		ContactInfo refused = (ContactInfo) new LoginParser().parse(answer("0000", "fhdm", "1002", "fhxx", "密码错误"));
		assertEquals("1002", refused.getFhdm());
		assertEquals("密码错误", refused.getFhxx());
		// An answer with only fhdm and no item array parses to null, not to an empty object.
		assertNull(new LoginParser().parse("{\"fhdm\":\"9999\"}"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void accountListAnswersMapEachFieldAndSkipEmptyNumbers() throws Exception {
		// The list parsers return a List typed as Object, hence the unchecked cast; only the first
		// element is checked.
		FundUnit u = ((List<FundUnit>) new FundUnitListParser().parse(answer("0000", "jjzh", "880000000001", "jjmc", "示例货币A",
				"jjdm", "550001", "jyzh", "J000000002", "nav", "1.0000", "alternationdate", "20120601", "jjye", "20000.00",
				"cksz", "20000.00", "wjzsy", "", "xsjgmc", "示例银行", "fhfs", "红利再投资"))).get(0);
		assertEquals("880000000001", u.getFundAccount());
		assertEquals("J000000002", u.getDealAccount());
		assertEquals("示例银行", u.getSaleOrganization());
		// jjdm comes back as an int, so the text 550001 becomes the number 550001.
		assertEquals(550001, u.getFundId());
		// Dates are compared as yyyyMMdd text, so the time of day in the Date does not affect the
		// check.
		assertEquals("20120601", day(u.getNetValueDate()));
		assertEquals(20000.0, u.getBalance(), 0);
		// wjzsy was sent empty, and the parser maps it to 0.0 instead of failing.
		assertEquals(0.0, u.getNotArchivedIncome(), 0);

		TransactionDetail t = ((List<TransactionDetail>) new TransactionDetailListParser().parse(answer("0000", "jjzh", "880000000001",
				"ywmc", "赎回", "sqrq", "20120110", "rq", "20120111", "xsjgmc", "示例基金直销中心", "jjmc", "示例成长股票", "dfjjmc", "",
				"nav", "1.1650", "sqje", "", "sqfe", "6932.83", "qrje", "8076.75", "qrfe", "6932.83", "jjfsye", "10000.00",
				"sxf", "40.38", "lx", ""))).get(0);
		assertEquals("20120110", day(t.getApplyDate()));
		assertEquals("20120111", day(t.getConfirmDate()));
		// sqje was empty and reads as 0.0, while the filled sqfe keeps its value.
		assertEquals(0.0, t.getApplyAmount(), 0);
		assertEquals(6932.83, t.getApplyUnit(), 0);
		assertEquals(8076.75, t.getConfirmAmount(), 0);
		assertEquals(40.38, t.getFee(), 0);

		BonusDetail b = ((List<BonusDetail>) new BonusDetailListParser().parse(answer("0000", "fhrq", "20110628", "jjzh", "880000000001",
				"xsjgmc", "示例基金直销中心", "jyzh", "J000000001", "jjdm", "540001", "jjmc", "示例增强收益债券", "fhfs", "现金分红",
				"fhfe", "", "fhje", "400.00"))).get(0);
		assertEquals("20110628", day(b.getDate()));
		assertEquals("J000000001", b.getDealAccount());
		// fhfe was empty and reads as 0.0.
		assertEquals(0.0, b.getUnit(), 0);
		assertEquals(400.0, b.getAmount(), 0);

		ProfitLossSituation p = ((List<ProfitLossSituation>) new ProfitLossSituationListParser().parse(answer("0000", "jjmc", "示例成长股票",
				"cb", "11500.00", "yk", "-300.50", "sxf", "", "sz", "11199.50"))).get(0);
		assertEquals(11500.0, p.getCost(), 0);
		assertEquals(-300.5, p.getProfit_loss(), 0);
		// sxf was empty and reads as 0.0.
		assertEquals(0.0, p.getFee(), 0);
		assertEquals(11199.5, p.getMarketValue(), 0);

		Till till = ((List<Till>) new TillListParser().parse(answer("0000", "bankname", "示例银行", "balance", "52000.00",
				"available", "50000.00", "fundacct", "TL0000000001", "bankno", "001", "fundid", "900001", "chargtp", "1"))).get(0);
		// Balance and available become doubles, while fundacct, bankno, fundid and chargtp stay as
		// strings.
		assertEquals(52000.0, till.getBalance(), 0);
		assertEquals(50000.0, till.getAvailable(), 0);
		assertEquals("TL0000000001", till.getFundacct());
		assertEquals("001", till.getBankno());
		assertEquals("900001", till.getFundid());
		assertEquals("1", till.getChargtp());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void redeemAnswerCarriesItsNumberOrTheRefusal() throws Exception {
		// The redemption parser returns a map keyed by the item's field names rather than a model
		// object.
		Map<String, Object> done = (Map<String, Object>) new TillRTRedeemParser().parse(answer("0000", "fhdm", "0000",
				"fhxx", "取现申请已受理", "appno", "20120601000001"));
		assertEquals("0000", done.get("fhdm"));
		assertEquals("20120601000001", done.get("appno"));

		Map<String, Object> refused = (Map<String, Object>) new TillRTRedeemParser().parse(answer("0000", "fhdm", "2004",
				"fhxx", "取现份额超过可用份额"));
		assertEquals("2004", refused.get("fhdm"));
		assertEquals("取现份额超过可用份额", refused.get("fhxx"));
		// As with login, an answer without items yields null.
		assertNull(new TillRTRedeemParser().parse("{\"fhdm\":\"9999\"}"));
	}
}
