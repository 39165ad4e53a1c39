-- Tables of the common module (MariaDB, lower_case_table_names=1). Loaded into each of the three
-- local databases by scripts/db.sh.

create table cfg_dict (
  domain_ varchar(100) not null,
  code_ varchar(200) not null,
  name_ varchar(1000),
  desc_ text,
  status_ char(1) default 'A',
  order_ int default 0,
  primary key (domain_, code_)
);

create table common_catalog (
  catalog_id bigint auto_increment primary key,
  pro_catalog_id bigint, root_id bigint,
  name_ varchar(200), desc_ varchar(1000),
  is_folder tinyint(1), level_ int, index_ int,
  ext_c1 varchar(200), ext_c2 varchar(200), ext_c3 varchar(200),
  ext_d1 datetime, ext_d2 datetime,
  ext_n1 double, ext_n2 double, ext_n3 double
);

create table common_file (
  file_id bigint auto_increment primary key,
  reference_id bigint, reference_type varchar(100),
  content_ longblob
);

create table cfg_view (
  id bigint auto_increment primary key,
  edit_view_id bigint, search_view_id bigint,
  name_ varchar(200), code_ varchar(200), type_ char(1), table_name varchar(200), index_ int,
  create_enable int, update_enable int, delete_enable int, privilege_code varchar(20),
  before_sql_1 text, before_sql_2 text, before_sql_3 text,
  after_sql_4 text, after_sql_5 text, after_sql_6 text
);

create table cfg_field (
  field_id bigint auto_increment primary key,
  view_id bigint, name_ varchar(200), code_ varchar(200), type_ int, desc_ varchar(1000),
  size_ int, format_ varchar(100), rule_1 varchar(200), rule_2 varchar(200), rule_3 varchar(200),
  default_ varchar(200), min_length int, max_length int, min_value varchar(100), max_value varchar(100),
  is_visible int, is_nullable int, is_primary_key int, create_enable int, update_enable int,
  operator varchar(20), right_format_example varchar(200), input_type varchar(50),
  input_params varchar(200), index_ int
);

create table sys_event_log (
  id bigint auto_increment primary key,
  event_type_code varchar(50), desc_ varchar(1000), user_id bigint, user_name varchar(100),
  thread_id varchar(100), biz_id bigint, biz_data text,
  ext_c1 varchar(200), ext_c2 varchar(200), ext_c3 varchar(200), ext_c4 varchar(200), ext_c5 varchar(200),
  ext_d1 datetime, ext_d2 datetime, created_by varchar(100), created_on datetime
);

create table sync_config (
  sync_config_id bigint auto_increment primary key,
  sync_config_code varchar(100), source_db_code varchar(20), dest_db_code varchar(20),
  source_db_type int, dest_db_type int, source_table varchar(100), dest_table varchar(100),
  select_sql text, insert_sql text, mode_type char(1),
  direction int default 1, fetch_size int, is_log int default 0
);

create table sync_columns (
  sync_columns_id bigint auto_increment primary key,
  sync_config_id bigint, line_number int, sync_columns_code varchar(100), default_value varchar(200),
  is_pk int default 0, is_source int default 0, ref_columns_code varchar(100), convertor varchar(200),
  is_filter int default 0
);

create table sync_control (
  sync_control_id bigint auto_increment primary key,
  source_db_code varchar(20), sync_config_code varchar(100), current_long_id bigint,
  current_string_id varchar(200), status char(1), start_on datetime, end_on datetime,
  error_event_log_id bigint, error_times int
);

create table sys_sync_batch (
  sync_batch_id bigint auto_increment primary key,
  source_db_code varchar(20), sync_config_code varchar(100), key_short_1 int,
  key_number_1 bigint, key_number_2 bigint,
  key_string_1 varchar(200), key_string_2 varchar(200), key_string_3 varchar(200),
  program_name varchar(200), sync_flag char(1), entry_date datetime, process_date datetime,
  remark varchar(2600), times_of_fail int
);

create table sys_sync_record_backup (
  sync_config_id bigint not null, sync_batch_id bigint not null, is_source int not null,
  content varchar(2600),
  primary key (sync_config_id, sync_batch_id, is_source)
);

create table common_sequence (
  name_ varchar(100) primary key,
  min_ bigint, max_ bigint, increment_by smallint, cycle_flag smallint, order_flag smallint,
  cache_size smallint, last_number bigint
);

create table acc_factor (
  factor_cd varchar(50) primary key,
  factor_type varchar(10), name_ varchar(200)
);

create table acc_limit (
  limit_id bigint primary key,
  cal_object_type char(1), cal_object_id varchar(50), factor_cd varchar(50),
  pro_limit_node_id bigint, logic_operator smallint,
  l_property varchar(200), l_convertor varchar(200), l_value varchar(200),
  operator_ smallint, type_ int,
  r_property varchar(200), r_convertor varchar(200), r_value varchar(200)
);

create table sys_task_config (
  task_config_id bigint auto_increment primary key,
  code_ varchar(100), task_type char(1), cron_sequence varchar(100), trigger_period bigint,
  command_type char(1), command_content varchar(200), command_params varchar(1000), task_status char(1)
);

create table sys_task_log (
  task_log_id bigint auto_increment primary key,
  task_config_id bigint, app_id varchar(100), task_status char(1),
  start_on datetime, update_on datetime, end_on datetime, remark_ varchar(2600)
);

create sequence common_seq;
