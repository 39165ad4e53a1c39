/*
 * Builds sync definitions from the SYNC_CONFIG and SYNC_COLUMNS tables through the connection
 * given to load. Each config row becomes a SyncConfig whose source and destination tables get
 * their columns, keys and filters. BaseSqlGenerator then builds its statements. A two-way row also
 * yields a reversed copy. All results go into one static map keyed by source database code plus
 * "#" plus config code, which getConfig reads. getConfig needs at least one completed load, since
 * the map starts null.
 */
package com.priroza.datasync;

import com.priroza.common.db.ConnectionProvider;
import com.priroza.common.db.SqlUtils;
import com.priroza.datasync.sqlgen.BaseSqlGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SyncConfigLoader {

	/**
	 * Compared by intValue against getInt results, which give 0 for SQL NULL.
	 */
	private static final Integer INTEGER_TRUE = new Integer(1);

	/**
	 * The configuration tables are always read with the Oracle dialect; column probing instead
	 * uses each table's own db type.
	 */
	private static final int dbType = SqlUtils.DB_TYPE_ORACLE;

	private Log log = LogFactory.getLog(this.getClass());

	private static SyncConfigLoader instance = null;

	public static SyncConfigLoader getInstance() {
		if (instance == null) {
			instance = new SyncConfigLoader();
		}
		return instance;
	}

	/**
	 * Static, so every instance shares it; a successful load replaces it whole.
	 */
	private static Map<String, SyncConfig> configs = null;

	public SyncConfig getConfig(String dataSource, String syncCode) {
		// For data source "crm" and code "ORDER", the key is "crm#ORDER", matching how load stores
		// each config under its source db code.
		String key = dataSource + "#" + syncCode;
		return configs.get(key);
	}

	public void load(Connection conn) throws Exception {
		// Entries collect in a temporary map, so readers keep the previous definitions until the
		// swap at the end.
		Map<String, SyncConfig> configsTemp = new HashMap<String, SyncConfig>();
		PreparedStatement tablePs = null;
		PreparedStatement columnPs = null;
		try {
			String sql = "select * from SYNC_CONFIG ";
			tablePs = conn.prepareStatement(SqlUtils.getUnlockRead(dbType, sql));
			ResultSet resultSet = tablePs.executeQuery();
			while (resultSet.next()) {
				Long id = resultSet.getLong("sync_config_id");
				String code = resultSet.getString("sync_config_code");
				String querySQL = resultSet.getString("select_sql");

				SyncConfig config = new SyncConfig(id, code);
				SyncTable source = config.getSource();
				SyncTable dest = config.getDestination();
				source.setDbCode(resultSet.getString("source_db_code"));
				dest.setDbCode(resultSet.getString("dest_db_code"));
				source.setDbType(resultSet.getInt("source_db_type"));
				dest.setDbType(resultSet.getInt("dest_db_type"));
				source.setTableName(resultSet.getString("source_table"));
				dest.setTableName(resultSet.getString("dest_table"));

				config.setSourceQuerySQL(querySQL);
				config.setDestinationInsertSQL(resultSet.getString("insert_sql"));

				config.setModeType(resultSet.getString("mode_type"));
				// getInt returns 0 for SQL NULL, so missing fetch_size, is_log or db type values
				// become 0.
				config.setFetchSize(resultSet.getInt("fetch_size"));

				config.setLog(resultSet.getInt("is_log"));

				sql = "select * from SYNC_COLUMNS where SYNC_CONFIG_ID=? order by line_number ";
				// One column statement is prepared per config row; the previous one is closed
				// first, and the finally block closes the last.
				if (columnPs != null) {
					columnPs.close();
				}
				columnPs = conn.prepareStatement(SqlUtils.getUnlockRead(dbType, sql));
				columnPs.setLong(1, id);
				ResultSet columnRs = columnPs.executeQuery();
				List<SyncColumn> srcColumns = new ArrayList<SyncColumn>();
				List<SyncColumn> destColumns = new ArrayList<SyncColumn>();
				List<SyncColumn> srcKeys = new ArrayList<SyncColumn>();
				List<SyncColumn> destKeys = new ArrayList<SyncColumn>();
				List<SyncColumn> srcFilters = new ArrayList<SyncColumn>();
				boolean isStarSelect = false;
				while (columnRs.next()) {
					// Codes are trimmed and lowercased to match the lowercased metadata names
					// produced by getTableColumnsBySQL.
					String columnCode = this.trimAndToLowerCase(columnRs.getString("sync_columns_code"));
					// A "*" row expands to every column of that side's table, probed live, and
					// marks the config for the column matching below.
					if ("*".equals(columnCode)) {
						isStarSelect = true;
						if (columnRs.getInt("is_source") == INTEGER_TRUE.intValue()) {
							srcColumns.addAll(this.getTableColumns(source));
						} else {
							destColumns.addAll(this.getTableColumns(dest));
						}
						continue;
					}

					SyncColumn column = new SyncColumn();
					column.setConvertor(columnRs.getString("convertor"));
					column.setSyncColumnsCode(columnCode);
					column.setDefaultValue(columnRs.getString("default_value"));
					// On the source side, a key flag wins over a filter flag. On the destination
					// side the filter flag is not read, so such a row becomes a plain column.
					if (columnRs.getInt("is_source") == INTEGER_TRUE.intValue()) {
						if (columnRs.getInt("is_pk") == INTEGER_TRUE.intValue()) {
							column.setRefColumnsCode(this.trimAndToLowerCase(columnRs.getString("ref_columns_code")));
							srcKeys.add(column);
						} else if (columnRs.getInt("is_filter") == INTEGER_TRUE.intValue()) {
							srcFilters.add(column);
						} else {
							srcColumns.add(column);
						}
					} else {
						if (columnRs.getInt("is_pk") == INTEGER_TRUE.intValue()) {
							column.setRefColumnsCode(this.trimAndToLowerCase(columnRs.getString("ref_columns_code")));
							destKeys.add(column);
						} else {
							destColumns.add(column);
						}
					}
				}
				// After matching, both sides keep only their shared non-key columns. The source
				// then takes the destination list itself, so both use one list and one column
				// order. This runs if either side had a "*" row.
				if (isStarSelect) {
					this.removeNotUseColumns(srcColumns, destColumns, srcKeys);
					srcColumns = destColumns;
				}
				source.setSyncColumns(srcColumns.toArray(new SyncColumn[0]));
				source.setKeys(srcKeys.toArray(new SyncColumn[0]));
				source.setFilter(srcFilters.toArray(new SyncColumn[0]));
				dest.setSyncColumns(destColumns.toArray(new SyncColumn[0]));
				dest.setKeys(destKeys.toArray(new SyncColumn[0]));
				// Statements can only be built once both tables have their columns and keys set.
				BaseSqlGenerator.getGenerator(config).build();
				// The reversed copy starts with cleared statements and shares the same two
				// SyncTable objects, swapped. It is stored under the original destination's db
				// code.
				if (resultSet.getInt("direction") == SyncConfig.DIRECTION_TWO_WAY.intValue()) {
					SyncConfig revertConfig = (SyncConfig) config.clone();
					revertConfig.setSource(config.getDestination());
					revertConfig.setDestination(config.getSource());
					BaseSqlGenerator.getGenerator(revertConfig).build();
					configsTemp.put(revertConfig.getSource().getDbCode() + "#" + revertConfig.getSyncConfigCode(), revertConfig);
					if (this.log.isDebugEnabled()) {
						this.log(revertConfig);
					}
				}
				if (this.log.isDebugEnabled()) {
					this.log(config);
				}
				// A later row with the same source db code and config code replaces the earlier
				// entry.
				configsTemp.put(source.getDbCode() + "#" + config.getSyncConfigCode(), config);
			}

			// The swap happens only after every row succeeds, so a failure partway leaves the
			// earlier map in place.
			configs = configsTemp;

		} catch (Exception e) {
			// the definitions loaded before stay in use, and the caller learns of the failure
			log.error("SyncConfig init error:", e);
			throw e;
		} finally {
			if (tablePs != null) {
				tablePs.close();
			}
			if (columnPs != null) {
				columnPs.close();
			}
		}
	}

	private String trimAndToLowerCase(String str) {
		if (str == null) {
			return null;
		}
		return str.trim().toLowerCase();
	}

	/**
	 * Keeps only columns present on both sides, excluding key columns. With source [id,name,age],
	 * destination [id,name,note] and key id, the shared set is {name,age}. The destination
	 * therefore becomes [name], and the source also becomes [name]. Reverse loops let remove(i)
	 * run without skipping elements.
	 */
	private void removeNotUseColumns(List<SyncColumn> cols1, List<SyncColumn> cols2, List<SyncColumn> keys) {
		Set<String> cols1Keys = new HashSet<String>();
		Set<String> primaryKeys = new HashSet<String>();

		for (SyncColumn key : keys) {
			primaryKeys.add(key.getSyncColumnsCode());
		}

		SyncColumn current = null;
		for (int i = cols1.size() - 1; i >= 0; i--) {
			current = cols1.get(i);
			if (!primaryKeys.contains(current.getSyncColumnsCode())) {
				cols1Keys.add(current.getSyncColumnsCode());
			}
		}

		Set<String> cols2Keys = new HashSet<String>();
		for (int i = cols2.size() - 1; i >= 0; i--) {
			current = cols2.get(i);
			if (!cols1Keys.contains(current.getSyncColumnsCode())) {
				cols2.remove(i);
			} else {
				cols2Keys.add(current.getSyncColumnsCode());
			}
		}

		for (int i = cols1.size() - 1; i >= 0; i--) {
			current = cols1.get(i);
			if (!cols2Keys.contains(current.getSyncColumnsCode())) {
				cols1.remove(i);
			}
		}
	}

	/**
	 * Returns a HashSet, so the expanded columns carry no fixed table order.
	 */
	protected Set<SyncColumn> getTableColumns(SyncTable table) throws Exception {
		String sql = "select * from " + table.getTableName();
		return getTableColumnsBySQL(sql, table);
	}

	protected Set<SyncColumn> getTableColumnsBySQL(String sql, SyncTable table) throws Exception {
		Set<SyncColumn> sourceColumns = null;
		PreparedStatement stm = null;
		ConnectionProvider connectionProvider = null;
		try {
			connectionProvider = new ConnectionProvider();
			Connection conn = connectionProvider.getConnection(table.getDbCode());
			// Only one row is fetched, since just the result metadata is needed.
			stm = conn.prepareStatement(SqlUtils.getFetchFirstXRowsSql(table.getDbType(), sql, 1));
			ResultSetMetaData meta = stm.executeQuery().getMetaData();
			sourceColumns = new HashSet<SyncColumn>();
			int count = meta.getColumnCount();
			SyncColumn col = null;
			for (int i = 0; i < count; i++) {
				col = new SyncColumn();
				col.setSyncColumnsCode(meta.getColumnName(i + 1).toLowerCase());
				sourceColumns.add(col);
			}
		} finally {
			if (stm != null) {
				stm.close();
			}
			// This closes the connections of the provider created here, not the connection passed
			// to load.
			connectionProvider.closeAllConnection();
		}
		return sourceColumns;
	}

	private void log(SyncConfig config) {
		if (!this.log.isDebugEnabled()) {
			return;
		}
		this.log.debug("code:" + config.getSyncConfigCode());
		this.log.debug("source db code:" + config.getSource().getDbCode());
		this.log.debug("dest db code:" + config.getDestination().getDbCode());
		this.log.debug("source table:" + config.getSource().getTableName());
		this.log.debug("dest table:" + config.getDestination().getTableName());

		this.log.debug("source getSourceQuerySQL - " + config.getSourceQuerySQL());
		this.log.debug("source getSourceUpdateSQL - " + config.getSourceUpdateSQL());

		this.log.debug("source getDestinationQuerySQL - " + config.getDestinationQuerySQL());
		this.log.debug("source getDestinationInsertSQL - " + config.getDestinationInsertSQL());
		this.log.debug("source getDestinationUpdateSQL - " + config.getDestinationUpdateSQL());
		this.log.debug("source getDestinationDeleteSQL - " + config.getDestinationDeleteSQL());
	}
}
