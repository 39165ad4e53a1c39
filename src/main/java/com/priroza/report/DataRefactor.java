package com.priroza.report;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataRefactor {
	/**
	 * 转换常规表为"交叉表"。将keyColumnNames指定的字段作为交叉表的行主键，typeColumnName指定的字段值作为交叉表的列
	 * 将sumColumnName指定的字段值作为交叉表的单元格。例如：
	 * 
	 * code area year month qty 101 北京 2009 01 100 101 北京 2009 02 200
	 * 
	 * 以code, area, year作为行主键，以month作为列，qty作为单元格。那么获得的交叉表被架构如下： code area year 01 02 101
	 * 北京 2009 100 200
	 * 
	 * @param commonTable
	 * @param keyColumnNames
	 * @param typeColumnName
	 * @param sumColumnName
	 * @return
	 */
	public List convert2crossTable(List commonTable, String[] keyColumnNames,
			String typeColumnName, String sumColumnName) throws Exception {
		List crossTable = new LinkedList();
		Map tempTable = new HashMap();
		int size = commonTable.size();
		for (int i = 0; i < size; i++) {
			Map commonRecord = (Map) commonTable.get(i);
			// Rows with equal key values merge into one record; the key joins each value behind
			// "#@", so code=101, area=北京 gives "#@101#@北京", and null becomes "null".
			String crossKey = getKeysValue(commonRecord, keyColumnNames);
			Map crossRecord = (Map) tempTable.get(crossKey);
			if (crossRecord == null) {
				// The first input record for each key becomes the cross record itself, so the
				// input maps are modified and keep their type and sum columns.
				crossRecord = commonRecord;
				tempTable.put(crossKey, crossRecord);
				crossTable.add(crossRecord);
			}
			String key = (String) commonRecord.get(typeColumnName);
			// Null or empty type values go to column "NA"; a later row with the same key and type
			// overwrites the earlier value rather than adding to it.
			if (key == null || "".equals(key)) {
				key = "NA";
			}
			crossRecord.put(key, commonRecord.get(sumColumnName));
		}
		return crossTable;
	}

	/**
	 * 将一个记录的部分Long字段求和为一个新字段。例如： code area year month 01 02 101 北京 2009
	 * 100 200
	 * 
	 * 可把字段 01，02合并为值为 300（100+200）的新字段，结果如下： code area year month text 101 北京 2009
	 * 300
	 * 
	 * @param map
	 * @param columnNames
	 * @param newColumnName
	 */
	public void catColumnLong(Map map, String[] columnNames, String newColumnName) {
		// If none of the columns holds a Long, newColumnName is not set. With 100 and 200 the
		// result is 300.
		long newValue = 0;
		boolean isValueSeen = false;
		for (int i = 0; i < columnNames.length; i++) {
			Long value = (Long) map.get(columnNames[i]);
			if (value != null) {
				isValueSeen = true;
				newValue += value.longValue();
			}
		}
		if (isValueSeen) {
			map.put(newColumnName, new Long(newValue));
		}
	}

	private String getKeysValue(Map record, String[] keyNames) throws Exception {
		StringBuffer keybf = new StringBuffer();
		for (int i = 0; i < keyNames.length; i++) {
			keybf.append("#@");
			keybf.append(record.get(keyNames[i]));
		}
		return keybf.toString();
	}
}
