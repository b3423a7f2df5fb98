-- 地址库 res/raw/tommy 的来源：省、市、区三张表（AddressResolver 读取的表和列）。
-- 重新生成（在仓库根目录）：sqlite3 src/main/res/raw/tommy < src/main/res-src/tommy.sql
-- user_version 与 AddressDBHelper.DATABASE_VERSION 相同，拷出后打开时不再升级。
DROP TABLE IF EXISTS tommy_province;
DROP TABLE IF EXISTS tommy_city;
DROP TABLE IF EXISTS tommy_area;
DROP TABLE IF EXISTS android_metadata;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');

CREATE TABLE tommy_province (region_id TEXT PRIMARY KEY, default_name TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 1);
CREATE TABLE tommy_city (city_id TEXT PRIMARY KEY, region_id TEXT NOT NULL, default_name TEXT NOT NULL);
CREATE TABLE tommy_area (area_id TEXT PRIMARY KEY, city_id TEXT NOT NULL, default_name TEXT NOT NULL);

INSERT INTO tommy_province (region_id, default_name) VALUES
  ('110000', '北京市'),
  ('310000', '上海市'),
  ('330000', '浙江省'),
  ('440000', '广东省'),
  ('150000', '内蒙古自治区');

INSERT INTO tommy_city (city_id, region_id, default_name) VALUES
  ('110100', '110000', '北京市'),
  ('310100', '310000', '上海市'),
  ('330100', '330000', '杭州市'),
  ('330200', '330000', '宁波市'),
  ('440100', '440000', '广州市'),
  ('440300', '440000', '深圳市'),
  ('150100', '150000', '呼和浩特市');

INSERT INTO tommy_area (area_id, city_id, default_name) VALUES
  ('110101', '110100', '东城区'),
  ('110102', '110100', '西城区'),
  ('110105', '110100', '朝阳区'),
  ('110108', '110100', '海淀区'),
  ('310101', '310100', '黄浦区'),
  ('310104', '310100', '徐汇区'),
  ('310115', '310100', '浦东新区'),
  ('330102', '330100', '上城区'),
  ('330106', '330100', '西湖区'),
  ('330108', '330100', '滨江区'),
  ('330203', '330200', '海曙区'),
  ('330205', '330200', '江北区'),
  ('440104', '440100', '越秀区'),
  ('440105', '440100', '海珠区'),
  ('440106', '440100', '天河区'),
  ('440304', '440300', '福田区'),
  ('440305', '440300', '南山区'),
  ('440306', '440300', '宝安区'),
  ('150102', '150100', '新城区'),
  ('150103', '150100', '回民区');

PRAGMA user_version = 2;
VACUUM;
