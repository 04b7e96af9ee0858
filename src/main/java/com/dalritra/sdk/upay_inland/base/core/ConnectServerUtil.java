/*
 * Uploads a game server id to a report endpoint in the background and logs whether the server
 * accepted it. The single eagerly created instance is the outer object needed to build
 * TaskForUploadServerId, an inner AsyncTask. The task takes nine positional string arguments,
 * posts them as a UTF-8 form and parses the JSON reply through convertStreamToString. Its result
 * is one of two strings, which onPostExecute turns into a log line.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.os.AsyncTask;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * 上报服务区编号
 *
 */
public class ConnectServerUtil {
	private static final ConnectServerUtil instance = new ConnectServerUtil();

	/**
	 * TaskForUploadServerId is an inner class, so callers build it through this instance, as in
	 * getConnectInstance().new TaskForUploadServerId().
	 */
	public static ConnectServerUtil getConnectInstance() {
		return instance;
	}
	/**
	 * 上报服务区编号
	 */
	class TaskForUploadServerId extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The task returns only one of these two strings, so onPostExecute never receives
			// null.
			String uploadFailed = "failed";
			String uploadSuccess = "success";
			try {
				// Reading params by index throws when fewer than nine arguments are passed; the
				// catch turns that into "failed".
				String url = params[0];
				String userId = params[1];
				String token = params[2];
				String serverId = params[3];
				String channelAction = params[4];
				String channelId = params[5];
				String extInfo = params[6];
				String appId = params[7];
				String cpId = params[8];
				// The connect and the read timeout are each set to 20000 ms on this client.
				HttpClient httpClient=UPayGameChannelHelper.getNewHttpClient();	
				/** ***设置连接超时时间***** */
				httpClient.getParams().setParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
				/** ***设置发送接收超时时间***** */
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
						20000);
				LogHelper.out("ConnectServerUtil>---serverId数据上报地址 URL_REPORT=", url);
				HttpPost post = new HttpPost(url);
				List<NameValuePair> paras = new ArrayList<NameValuePair>();
				paras.add(new BasicNameValuePair("userId", userId));
				paras.add(new BasicNameValuePair("serverId", serverId));
				paras.add(new BasicNameValuePair("token", token));
				paras.add(new BasicNameValuePair("channeAction", channelAction));
				paras.add(new BasicNameValuePair("channelId", channelId));
				paras.add(new BasicNameValuePair("extInfo", extInfo));
				paras.add(new BasicNameValuePair("appId", appId));
				paras.add(new BasicNameValuePair("cpId", cpId));
				// token 不写入日志
				List<NameValuePair> logParas = new ArrayList<NameValuePair>();
				for (NameValuePair pair : paras) {
					if (!"token".equals(pair.getName())) {
						// Only the log copy drops the token; paras still sends it to the server.
						logParas.add(pair);
					}
				}
				LogHelper.out("ConnectServerUtil>---serverId数据上 params=", String.valueOf(logParas));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paras,"utf-8");
				post.setEntity(entity);
				HttpResponse reponse = httpClient.execute(post);
				int statusCode = reponse.getStatusLine().getStatusCode();
				// A non-200 HTTP status skips this block and ends at the final "failed" return.
				// Inside the block, success requires the JSON field respCode to equal the string
				// "200"; a missing field or a malformed body throws into the catch.
				if (statusCode == HttpStatus.SC_OK) {
					InputStream respStr = reponse.getEntity().getContent();
					JSONObject respJson = new JSONObject(convertStreamToString(respStr));
					String respCode = respJson.getString("respCode");
					if(respCode.equals("200"))
					{
						return uploadSuccess;
					}
					else
					{
						return uploadFailed;
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			return uploadFailed;
		}

		@Override
		protected void onPostExecute(String string) {
			// Runs after doInBackground with its result and only logs the outcome; there is no
			// retry.
			if (string.equals("success")) {
				LogHelper.out("ConnectServerUtil-------->", "上报成功");
			}else{
				LogHelper.out("ConnectServerUtil-------->", "上报失败");
			}
		}
	}

	/**
	 * 流转换成字符串
	 */
	public String convertStreamToString(InputStream is) {
		// Stays null only if an exception is thrown before the builder's text is taken; new
		// JSONObject(null) then throws, and the task reports failure.
		String string =null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// Line breaks are dropped, so "{\n\"a\":1\n}" becomes "{\"a\":1}", which still
					// parses as JSON.
					sb.append(line);
				}
			} catch (IOException e) {
				// A read error keeps whatever text was read so far, and that partial text is
				// returned.
				e.printStackTrace();
			} finally {
				try {
					// Closes the caller's stream whether or not the reading failed.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			string= sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
}
