/*
 * Runs DatabaseConfigUtil in a child JVM inside a temporary directory and compares the config it
 * writes with the one in src/main/res/raw, ignoring the generation-date line. It then stores and
 * reads rows through DatabaseHelper's DAOs. A second test checks that a fresh database accepts
 * till rows through TillDao.
 */
package com.brinolio.web.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolio.web.model.Fund;
import com.brinolio.web.model.NewsInfo;
import com.brinolio.web.model.Till;
import com.brinolio.web.model.dao.DatabaseConfigUtil;
import com.brinolio.web.model.dao.DatabaseHelper;
import com.brinolio.web.model.dao.TillDao;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseConfigUtil, run off-device, writes the table config that res/raw holds and DatabaseHelper loads. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseConfigTest {

	@Test
	public void configUtilWritesTheConfigTheAppLoads() throws Exception {
		// ORMLite looks for res/raw from the working directory upward, as in src/main
		Path dir = Files.createTempDirectory("config-util");
		Files.createDirectories(dir.resolve("res/raw"));
		// The child uses the test JVM's own java binary and class path, and runs in the temp dir
		// so its file lands there instead of in src/main.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), DatabaseConfigUtil.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor drains the pipe, so the child cannot block on a full
		// buffer; redirectErrorStream folds stderr into the same stream.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The child's output is the failure message, so a nonzero exit shows why.
		assertEquals(out, 0, p.waitFor());
		// The relative path resolves from the test's working directory, so the test must run from
		// the module root.
		assertEquals(withoutDate(Paths.get("src/main/res/raw/brinolio_config.txt")),
				withoutDate(dir.resolve("res/raw/brinolio_config.txt")));

		// getHelper is matched by releaseHelper in finally, so a failed assertion does not leave
		// the helper counted open.
		DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
		try {
			Fund fund = new Fund();
			fund.setFundId("510001");
			fund.setName("示例成长股票");
			fund.setNetValue(1.2412);
			fund.setDate(new Date());
			helper.getFundDao().create(fund);
			// Delta 0 demands the exact double back.
			assertEquals(1.2412, helper.getFundDao().queryForEq("fundId", "510001").get(0).getNetValue(), 0);

			NewsInfo news = new NewsInfo();
			news.setTitle("示例资讯");
			news.setType("551337");
			helper.getNewsInfoDao().create(news);
			assertEquals("示例资讯", helper.getNewsInfoDao().queryForEq("type", "551337").get(0).getTitle());
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/** A new database has every table that a DAO of the app asks for, the till table too. */
	@Test
	public void freshDatabaseKeepsTillRows() {
		// Drops the cached helper so TillDao opens one on this test's application and a new
		// database.
		OpenHelperManager.setHelper(null);
		TillDao dao = new TillDao(RuntimeEnvironment.getApplication());
		Till till = new Till();
		till.setBankname("示例银行");
		// create returns the number of rows written, 1 here.
		assertEquals(1, dao.create(till));
		assertEquals("示例银行", dao.getList().get(0).getBankname());
		dao.release();
	}

	/** The file without its "# generated on" line */
	private static List<String> withoutDate(Path file) throws Exception {
		// Checking existence first gives a failure that names the path instead of an exception
		// from readAllLines.
		assertTrue(file.toString(), new File(file.toString()).isFile());
		return Files.readAllLines(file, StandardCharsets.UTF_8).stream()
				.filter(l -> !l.startsWith("# generated on")).collect(Collectors.toList());
	}
}
