/*
 * Owns the app's SQLite file through ORMLite. It builds every model table when the file is first
 * created, rebuilds them all when the schema version goes up, and hands out one DAO per entity
 * type. Each DAO is created on the first getter call and kept in a field, so the per-entity
 * wrapper classes share one DAO instance while they share this helper. Those wrappers get the
 * helper from OpenHelperManager instead of constructing it, which keeps a single helper per
 * process while references are held.
 */
package com.brinolio.web.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brinolio.web.model.BonusDetail;
import com.brinolio.web.model.ConcernedFund;
import com.brinolio.web.model.ContactInfo;
import com.brinolio.web.model.Fund;
import com.brinolio.web.model.FundUnit;
import com.brinolio.web.model.NewsInfo;
import com.brinolio.web.model.Problem;
import com.brinolio.web.model.ProfitLossSituation;
import com.brinolio.web.model.Till;
import com.brinolio.web.model.TransactionDetail;
import com.brinolio.web.ui.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "brinolio.db";
	/**
	 * Raising this number makes Android call onUpgrade on devices with an older file, and
	 * onUpgrade here drops and recreates every table.
	 */
	private static final int DATABASE_VERSION = 1;
	private final String TAG = "DatabaseHelper";
	
	/**
	 * Caches filled lazily by the getters below; null means that DAO has not been requested yet.
	 * They are package-private, so classes in this package can read them directly.
	 */
	Dao<ConcernedFund, Integer> concernedFundDao = null;
	Dao<Problem, Integer> problemDao = null;
	Dao<Fund, Integer> fundDao = null;
	Dao<NewsInfo, Integer> newsInfoDao = null;
	Dao<FundUnit, Integer> fundUnitDao = null;
	Dao<Till, Integer> tillDao = null;
	Dao<TransactionDetail, Integer> transactionDetailDao = null;
	Dao<BonusDetail, Integer> bonusDetailDao = null;
	Dao<ProfitLossSituation, Integer> profitLossSituationDao = null;
	
	public DatabaseHelper(Context context) {
		// Table configs are preloaded from the raw resource brinolio_config, the name
		// DatabaseConfigUtil writes.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.brinolio_config);
	}

	/**
	 * The ten createTable calls share one try. If one fails, the error is logged, the tables
	 * before it remain, and the tables after it are not created. ContactInfo gets a table here but
	 * has no cached DAO getter in this class.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		
		try {
			TableUtils.createTable(connectionSource, ConcernedFund.class);
			TableUtils.createTable(connectionSource, Problem.class);
			TableUtils.createTable(connectionSource, Fund.class);
			TableUtils.createTable(connectionSource, NewsInfo.class);
			
			TableUtils.createTable(connectionSource, FundUnit.class);
			TableUtils.createTable(connectionSource, Till.class);
			TableUtils.createTable(connectionSource, TransactionDetail.class);
			TableUtils.createTable(connectionSource, BonusDetail.class);
			TableUtils.createTable(connectionSource, ProfitLossSituation.class);
			TableUtils.createTable(connectionSource, ContactInfo.class);
			
		} catch (SQLException e) {
			Log.e(TAG, "Unable to create datbases", e);
		}
	}

	/**
	 * All stored rows are lost. Each table is dropped, with the true flag turning a missing table
	 * into a no-op instead of an error, and onCreate then builds the current schema. An upgrade
	 * from version 1 to 2 therefore leaves every table empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		
		try {
			
			TableUtils.dropTable(connectionSource, ConcernedFund.class, true);
			TableUtils.dropTable(connectionSource, Problem.class, true);
			TableUtils.dropTable(connectionSource, Fund.class, true);
			TableUtils.dropTable(connectionSource, NewsInfo.class, true);
			
			TableUtils.dropTable(connectionSource, FundUnit.class, true);
			TableUtils.dropTable(connectionSource, Till.class, true);
			TableUtils.dropTable(connectionSource, TransactionDetail.class, true);
			TableUtils.dropTable(connectionSource, BonusDetail.class, true);
			TableUtils.dropTable(connectionSource, ProfitLossSituation.class, true);
			TableUtils.dropTable(connectionSource, ContactInfo.class, true);
			
			// onCreate catches its own SQLException, so a failed recreate is logged there and
			// never reaches this catch.
			onCreate(sqliteDatabase, connectionSource);
			
		} catch (SQLException e) {
			Log.e(TAG, "Unable to upgrade database from version " + oldVer + " to new " + newVer, e);
		}
	}
	
	/**
	 * getDao builds the DAO on the first call; later calls return the cached field. Each getter
	 * below follows the same pattern, and a failure propagates as SQLException to the wrapper
	 * constructors.
	 */
	public Dao<ConcernedFund, Integer> getConcernedFundDao() throws SQLException {
		
		if (concernedFundDao == null) {
			concernedFundDao = getDao(ConcernedFund.class);
		}
		return concernedFundDao;
	}
	
	public Dao<Problem, Integer> getProblemDao() throws SQLException {
		
		if (problemDao == null) {
			problemDao = getDao(Problem.class);
		}
		return problemDao;
	}
	
	public Dao<Fund, Integer> getFundDao() throws SQLException {
		
		if (fundDao == null) {
			fundDao = getDao(Fund.class);
		}
		return fundDao;
	}
	
	public Dao<NewsInfo, Integer> getNewsInfoDao() throws SQLException {
		
		if (newsInfoDao == null) {
			newsInfoDao = getDao(NewsInfo.class);
		}
		return newsInfoDao;
	}
	
	public Dao<FundUnit, Integer> getFundUnitDao() throws SQLException {
		
		if (fundUnitDao == null) {
			fundUnitDao = getDao(FundUnit.class);
		}
		return fundUnitDao;
	}
    
    public Dao<Till, Integer> getTillDao() throws SQLException {
		
		if (tillDao == null) {
			tillDao = getDao(Till.class);
		}
		return tillDao;
	}
    
    public Dao<TransactionDetail, Integer> getTransactionDetailDao() throws SQLException {
		
		if (transactionDetailDao == null) {
			transactionDetailDao = getDao(TransactionDetail.class);
		}
		return transactionDetailDao;
	}
    
    public Dao<BonusDetail, Integer> getBonusDetailDao() throws SQLException {
		
		if (bonusDetailDao == null) {
			bonusDetailDao = getDao(BonusDetail.class);
		}
		return bonusDetailDao;
	}
    
    public Dao<ProfitLossSituation, Integer> getProfitLossSituationDao() throws SQLException {
		
		if (profitLossSituationDao == null) {
			profitLossSituationDao = getDao(ProfitLossSituation.class);
		}
		return profitLossSituationDao;
	}
	
}
