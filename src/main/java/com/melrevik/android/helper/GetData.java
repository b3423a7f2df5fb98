/*
 * Sends JSON POST requests with Apache HttpClient and hands the parsed reply to a ResponseCallBack
 * through a Handler. Each doPost overload turns its parameters (a map, a list of maps, or nothing)
 * into a JSON string and calls post, passing the open flag, which picks list or map parsing of the
 * reply. post blocks the calling thread while the request runs, then posts a message whose what is
 * the outcome, arg1 the requestCode and arg2 the parse choice. The handler, tied to the Looper of
 * the thread that built this object, parses the text and calls the callback stored by the latest
 * post call.
 */
package com.melrevik.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melrevik.android.nethelper.NetHeaderHelper;
import com.melrevik.android.tools.JsonMap;
import com.melrevik.android.tools.JsonMapOrListJsonMap2JsonUtil;
import com.melrevik.android.tools.JsonParseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 平台网络请求帮助类，
 * 
 */
public class GetData {
	/**
	 * The two timeout constants are applied to the client as its connection and socket
	 * timeouts.
	 */
	private final String TAG = "GetData";
	/**
	 * Both values are milliseconds: 5 s to connect and 5 s of silence allowed between reads.
	 */
	private final int ConnectTimeout = 5000;
	private final int ReadTimeout = 5000;	
	/**
	 * The first two doPost overloads reset this field to false, and the others set it; post itself
	 * reads its open parameter, not this field.
	 */
	private boolean open=false;
	
	/**
	 * 用来从服务器端获取数据完成后，返回从服务器返回的数据
	 * 
	 */
	public interface ResponseCallBack //全局回调
	{
		/**
		 * 服务器返回数据
		 *
		 * @param data 返回单个json对象
		 */
		void response(JsonMap<String, Object> data, int requestCode, int flag);
		
		/**
		 * 服务器返回数据
		 *
		 * @param dataList 返回json对象列表
		 */
		void responseList(List<JsonMap<String, Object>> dataList, int requestCode,int flag);
		
	}
	
	/**
	 * Static and shared by all instances: it is set to 200 after a successful reply and never
	 * cleared here.
	 */
	public static int Code;
	public static String Exist;
	private Context context;
	private ResponseCallBack callBack;
	public HashMap<String, String> headers = new HashMap<String, String>();
	
	/**
	 * 用来从服务器端获取数据完成后，返回从服务器返回的数据 构造方法
	 * 
	 * @param callBack
	 */
	public GetData(ResponseCallBack callBack) {
		this.callBack = callBack;
	}
	/**
	 * With this constructor callBack stays null until a post call stores one.
	 */
	public GetData(Context context) {
		this.context = context;
	}
	public void getheader(Activity context){
		headers =  NetHeaderHelper.getInstance().initHeader(context);
		
	}
	
	/**
	 * 发送HTTP POST请求，并获取数据
	 * 
	 * @param pathUrl 请求URL地址
	 * @param params 请求参数
	 * @param requestCode 请求CODE
	 */
	public void doPost(ResponseCallBack callBack, String pathUrl,JsonMap<String, Object> params, int requestCode) {
		open=false;
		 String str = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String,  Object> >().map2Json(params).toString();//请求参数转成字符串（map到json字符串的转换）
		 post(callBack,pathUrl,str,requestCode,open);
	}
	/**
	 * 发送HTTP POST请求，并获取数据
	 * 
	 * @param pathUrl 请求URL地址
	 * @param params 请求参数
	 * @param requestCode 请求CODE
	 */
	public void doPost(ResponseCallBack callBack, String pathUrl,List<JsonMap<String, Object>> params, int requestCode) {
		
		open=false;
		 String str = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String,  Object> >().listJsonMap2Json((params)).toString();//请求参数转成字符串（list<map>到json字符串的转换）
		 
		 post(callBack,pathUrl,str,requestCode,open);
	}
	/**
	 * 发送HTTP POST请求，并获取数据
	 * 
	 * @param pathUrl 请求URL地址
	 * @param params 请求参数
	 * @param requestCode 请求CODE
	 */
	public void doPost(ResponseCallBack callBack, String pathUrl,JsonMap<String, Object> params, final int requestCode,boolean open) {
		this.open=open;
		 String str = new JsonMapOrListJsonMap2JsonUtil<JsonMap<String,  Object> >().map2Json(params).toString();//请求参数转成字符串（map到json字符串的转换）
		 post(callBack,pathUrl,str,requestCode,open);
	}
	
	/**
	 * 发送HTTP POST请求，并获取数据
	 * 
	 * @param pathUrl 请求URL地址
	 * @param requestCode 请求CODE
	 */
	public void doPost(ResponseCallBack callBack, String pathUrl, int requestCode,boolean open) {
		this.open=open;
		// An empty string is still sent as a UTF-8 entity with the JSON content type.
		String str ="";
		 post(callBack,pathUrl,str,requestCode,open);
	}
	
	/**
	 * Runs the request synchronously on the calling thread and then posts the result to the
	 * handler. A status other than 200 posts a failure message.
	 */
	public void post(ResponseCallBack callBack, String pathUrl,String params, final int requestCode,boolean open) {
		// The handler reads this field when the reply arrives, so a later post call before then
		// replaces the callback that receives it.
		this.callBack = callBack;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), ConnectTimeout);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), ReadTimeout);
		HttpPost httpost = new HttpPost(pathUrl); 
		httpost.setHeader("Content-Type", "application/json");
		try {
			StringEntity se = new StringEntity(params,"utf-8");
			se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));  
			    httpost.setEntity(se); 				
			    Log.i("GETdata", "params:"+params); 
			HttpResponse response = httpclient.execute(httpost); 
			Log.i("My",response.getStatusLine().getStatusCode()+""); 
				if(response.getStatusLine().getStatusCode() == 200){ 
					
					Code=response.getStatusLine().getStatusCode();
					EntityUtils.getContentCharSet(response.getEntity());
					
					InputStream result = response.getEntity().getContent();
					BufferedReader rd = new BufferedReader(new InputStreamReader(result,"utf-8"));
					String line = "";
					StringBuilder strber = new StringBuilder();
					// readLine drops line breaks, so each line gets "\n" back; the text passed on
					// always ends with one newline.
					while( (line = rd.readLine()) != null){
					strber.append(line + "\n");
					}
					
					result.close();
					Log.i("MobilpriseActivity",strber.toString());
					
					Message msg = new Message();
					msg.obj=strber.toString();
					Log.i("result","result"+strber.toString());
					// open true gives arg2 0 and a list parse; open false gives arg2 1 and a map
					// parse.
					if(open){//如果是列表，那么就传回list;
						// arg2 is 0 for a list and 1 for a map, which is the opposite of open.
						handler.sendMessage(handler.obtainMessage(MESSAGE_OK, requestCode, 0, strber.toString()));
					}else{
						handler.sendMessage(handler.obtainMessage(MESSAGE_OK, requestCode, 1, strber.toString()));//是MAP
					}	

				} else {
					// Every status other than 200 is reported the same way, and the handler turns
					// it into flag 3.
					handler.sendMessage(handler.obtainMessage(MESSAGE_NG, requestCode, 0));
				}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(SOCKET_TIMEOUT_EXCEPTION, requestCode, 0)); 
			HttpConnection.release();
		} catch (IOException e) {
			e.printStackTrace();
			// Other IO errors, such as UnknownHostException, which is an IOException, are sent
			// with the timeout code, so the callback sees flag 0.
			handler.sendMessage(handler.obtainMessage(SOCKET_TIMEOUT_EXCEPTION, requestCode, 0));
			HttpConnection.release();
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions that are not IOExceptions reach here, and they reach the callback as
			// flag 2.
			handler.sendMessage(handler.obtainMessage(SOCKET_UNKNOWN_HOST_EXCEPTION, requestCode, 0));
			HttpConnection.release();
		}
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Failure codes call both response and responseList with null data, so a callback must
			// accept null in both; the flags are 0 for timeout or IO, 1 for socket error, 2 for
			// other exceptions, 3 for non-200 and 4 for open.
			if (SOCKET_TIMEOUT_EXCEPTION == msg.what) {//超时
				Log.e("handleMessage", "SocketTimeoutException");
				GetData.this.callBack.response(null, msg.arg1, 0);
				GetData.this.callBack.responseList(null, msg.arg1, 0);
			} else if (SOCKET_ERROR==msg.what) {
				GetData.this.callBack.response(null, msg.arg1, 1);
				GetData.this.callBack.responseList(null, msg.arg1, 1);
			} else if (SOCKET_UNKNOWN_HOST_EXCEPTION==msg.what) {//未知异常
				GetData.this.callBack.response(null, msg.arg1, 2);
				GetData.this.callBack.responseList(null, msg.arg1, 2);
			} else if (MESSAGE_OK == msg.what) {
				String msage=msg.obj.toString();
				// On success only one callback fires, with flag -1: arg2 0 goes to responseList
				// with a parsed list, and arg2 1 goes to response with a parsed map.
				if(msg.arg2==0){
					open=false;
					// 把服务器返回的json文件传入保存为新对象List<JsonMap<String, Object>>
					List<JsonMap<String, Object>> listdata=JsonParseHelper.getList_JsonMap(msage);
					GetData.this.callBack.responseList(listdata, msg.arg1, -1);
				}else if(msg.arg2==1){
					// 收到新消息后用对应的方法处理消息
					Log.d(TAG, "strResult:" + msage);
					// 把服务器返回的json文件，传入保存为新对象JsonMap<String, Object>
					JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
					GetData.this.callBack.response(data, msg.arg1, -1);	
				}
			
				
			}  else if (msg.what == MESSAGE_NG) {
				Log.d(TAG, "msgResultFailure:请求失败");
				GetData.this.callBack.response(null, msg.arg1, 3);
				GetData.this.callBack.responseList(null, msg.arg1, 3);
			}else if(msg.what==MESSAGE_REQUQST_OPEN){//打开
				GetData.this.callBack.response(null, msg.arg1, 4);
				GetData.this.callBack.responseList(null, msg.arg1, 4);
			}
		};
	};
	/**
	 * Each outcome code is a distinct value just below Integer.MAX_VALUE, and msg.what is compared
	 * against them in handleMessage.
	 */
	final int MESSAGE_OK = 0x7fffffff;
	final int SOCKET_TIMEOUT_EXCEPTION = 0x7ffffffd;
	final int SOCKET_ERROR = 0x7ffffffb;
	final int SOCKET_UNKNOWN_HOST_EXCEPTION = 0x7ffffffc;
	
	final int MESSAGE_NG = 0x7ffffffe;
	final int MESSAGE_REQUQST_OPEN = 0x7ffffffa;
	/**
	 * 判断是否返回正常值,1表示成功，否则请求失败
	 * 
	 * @param data
	 * @return
	 */
	public boolean isOk1(JsonMap<String, Object> data) {
		// Success means ResponseStatus.ErrorCode equals the string "1"; putting the literal first
		// makes a null ErrorCode count as failure rather than throw, while a null data throws.
		JsonMap<String, Object> response = data.getJsonMap("ResponseStatus");
		return "1".equals(response.getStringNoNull("ErrorCode"));
	}
}
