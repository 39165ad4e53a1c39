package com.priroza.dumper;

import java.util.List;

/**
 * DatabaseDumper reads nextRecord until it returns null; each list binds in order to the insert
 * placeholders.
 */
public interface DumpInf{
 /**   
 * 生成删除旧记录的SQL语句
 * @return 删除SQL语句
 */
public String getDeleteSql();
 /**   
 * 生成数据插入SQL语句
 * @return 插入SQL语句
 */
public String getInsertSql();
/**
 *提供下一行的记录 
 */
public List<Object> nextRecord();
}
