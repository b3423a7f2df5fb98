/*
 * Reads the province, city and area lists from the address database opened through
 * AddressDBHelper, with one query per level. Callers walk the levels in order: a province id from
 * getProvince goes to getCity, and a city id goes to getAreaList, where each query filters its
 * table by the parent's id column. Every method gets the readable database, maps each row to an
 * AddressBean holding a name and an id, and closes the cursor and the database before returning.
 * An error therefore yields whatever rows were read before it.
 */
package com.melrevik.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevik.android.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressResolver {
	public static final String TABLE_NAEM = "oms_region";
	private static AddressResolver addressResolver;
	private AddressDBHelper addressDBHelper;
	
	private AddressResolver(Context context){
		// AddressDBHelper.getInstance copies the bundled database out on first use, so the file
		// exists before any query below runs.
		this.addressDBHelper = AddressDBHelper.getInstance(context); //初使化地址数据库信息
		context.getSharedPreferences("address", Context.MODE_PRIVATE);
	}
	
	public static AddressResolver getInstance(Context context) {
		if (addressResolver == null) {
			synchronized (AddressResolver.class) {
				if (addressResolver == null)
					addressResolver = new AddressResolver(context);
			}
		}
		return addressResolver;
	}
	//获取省份
	public List<AddressBean> getProvince() {
		List<AddressBean> list = new ArrayList<AddressBean>();
		AddressBean addressBean;
		SQLiteDatabase db = this.addressDBHelper.getReadableDatabase();
		String[] columns_p = { "default_name", "region_id", "status" };
		Cursor cursor = null;
		try {
			// An empty selection with no arguments returns every row of the province table; the
			// status column is fetched but never read.
			cursor = db.query("tommy_province", columns_p, "",null, null, null, null);
			while (cursor.moveToNext()) {
				addressBean = new AddressBean();
				addressBean.setName(cursor.getString(cursor.getColumnIndex("default_name"))) ;
				addressBean.setId(cursor.getString(cursor.getColumnIndex("region_id")));
				list.add(addressBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			// Closing the database from the shared helper means the next query makes the helper
			// open it again.
			if (db != null)
				db.close();
		}
		return list;
	}
	
	//主要是城市
	public List<AddressBean> getCity(String provinceId){
		List<AddressBean> list = new ArrayList<AddressBean>();
		AddressBean addressBean ;
		SQLiteDatabase db = this.addressDBHelper.getReadableDatabase();
		String[] colums_c = { "default_name", "city_id" };
		String select = "region_id=?";
		// provinceId is bound as a query argument, not pasted into the SQL; a null id makes the
		// bind throw, which the catch turns into an empty list.
		String[] selectargs = { provinceId };
		Cursor cursor = null;
		
		try {
			cursor = db.query("tommy_city", colums_c, select, selectargs, null,
					null, null);
			while (cursor.moveToNext()) {
				addressBean = new AddressBean();
				addressBean.setName(cursor.getString(cursor
						.getColumnIndex("default_name")));
				addressBean.setId(cursor.getString(cursor.getColumnIndex("city_id")));
				list.add(addressBean);
			}
		} catch (Exception e) {
			// 出错时返回已读取的数据
		}finally{
			if(cursor!=null)
				cursor.close();
			if(db!=null)
				db.close();
		}
		return list;
	}
	
	//主要是区/县
	public List<AddressBean> getAreaList(String cityId){
		List<AddressBean> list = new ArrayList<AddressBean>();
		SQLiteDatabase db = addressDBHelper.getReadableDatabase();
		String[] colums_c = { "default_name", "area_id" };
		String select = "city_id = ?";
		// As in getCity, the id is bound as an argument, and a null cityId ends in an empty list
		// through the catch.
		String[] selectargs = { cityId };
		Cursor cursor = null;
		try {
			cursor = db.query("tommy_area", colums_c, select, selectargs,
					null, null, null);
			AddressBean addressBean ;
			while (cursor.moveToNext()) {
				addressBean = new AddressBean();
                addressBean.setName(cursor.getString(cursor.getColumnIndex("default_name")));
                addressBean.setId(cursor.getString(cursor.getColumnIndex("area_id")));
                list.add(addressBean);
			}
		} catch (Exception e) {
			// 出错时返回已读取的数据
		}finally{
			if(cursor!=null)
				cursor.close();
			if(db!=null)
				db.close();
		}
		return list;
	}

}
