/*
 * Sends form-encoded POST requests and turns each response into a JSONObject holding the HTTP
 * status code and a message. connectService uses the client from UQUtils.getNewHttpClient,
 * attaches stored cookies, and saves the response cookies to the "Cookie" preferences.
 * connectServiceByHttp builds a plain DefaultHttpClient with timeouts and does nothing with
 * cookies. Both pass the response to getCodeInfor, which reads the body through getSuccessInfor on
 * 200 and otherwise decodes the Constants.RESULT_INFOR header, falling back to a localized
 * service-error string. IOException and JSONException are printed and lead to a null result, so
 * callers must check for null.
 */
package com.android.upay.net;

import android.content.Context;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionNet {

    public static JSONObject connectService(String url, HashMap<String, String> requestMap, Context context) {
        // Returns null when url or context is null, before any client is created.
        if (null == url || null == context) {
            return null;
        }
        try {
            HttpClient client = UQUtils.getNewHttpClient(context);
            HttpPost request = new HttpPost(url);
            UQUtils.AddCookies(request, context);
            List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
            // sb feeds only the debug log; for a map {a=1, b=2} it logs "a=1#b=2#", in whatever
            // order the HashMap iterates.
            StringBuffer sb = new StringBuffer();
            if (requestMap != null) {
                for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                    bodyParams.add(new BasicNameValuePair(entry.getKey(), entry
                            .getValue()));
                    sb.append(entry.getKey()).append("=")
                            .append(entry.getValue()).append("#");
                }
            }
            // Keys and values are percent-encoded as a UTF-8 form body.
            request.setEntity(new UrlEncodedFormEntity(bodyParams, "utf-8"));
            Logger.d("ConnectionNet.request.url--->: " + url);
            Logger.d("ConnectionNet.request--->: " + sb.toString());
            HttpResponse response = client.execute(request);
            // Cookies are saved before the status code is examined, so cookies from error
            // responses are stored too.
            UQUtils.SaveCookies(response, context, context.getSharedPreferences("Cookie", Context.MODE_PRIVATE));
            return getCodeInfor(response.getStatusLine().getStatusCode(), response, context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike connectService, neither url nor context is checked here, and context is only passed
     * along to getCodeInfor.
     */
    public static JSONObject connectServiceByHttp(String url, HashMap<String, String> requestMap,
                                                  Context context) {
        try {
            BasicHttpParams htp = new BasicHttpParams();
            // The connection timeout is 10000 ms and the socket read timeout is 5000 ms.
            HttpConnectionParams.setConnectionTimeout(htp, 10 * 1000);
            HttpConnectionParams.setSoTimeout(htp, 5 * 1000);
            DefaultHttpClient client = new DefaultHttpClient(htp);
            HttpPost request = new HttpPost(url);
            List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
            StringBuffer sb = new StringBuffer();
            if (requestMap != null) {
                for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                    bodyParams.add(new BasicNameValuePair(entry.getKey(), entry
                            .getValue()));
                    sb.append(entry.getKey()).append("=")
                            .append(entry.getValue()).append("#");
                }
            }
            Logger.d("ConnectionNet.connectServiceByHttp.request.url--->: " + url);
            Logger.d("ConnectionNet.connectServiceByHttp.request--->: " + sb.toString());
            request.setEntity(new UrlEncodedFormEntity(bodyParams, "UTF-8"));
            HttpResponse httpResponse = client.execute(request);
            return getCodeInfor(httpResponse.getStatusLine().getStatusCode(),httpResponse,context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // On 200 the body is the result; otherwise the error text comes from the result header
    public static JSONObject getCodeInfor(int httpCode, HttpResponse response, Context context) throws JSONException, UnsupportedEncodingException {
        // This localized text stays as the message only when the status is not 200 and the result
        // header is missing.
        String errorInfor = CusRes.getIns().getResString("upay_sdk_txt_service_error");
        JSONObject jsonObject = null;
        jsonObject = new JSONObject();
        // Any code other than 200, including other 2xx codes such as 204, takes the header path.
        switch (httpCode) {
            case 200:
                // The message is the raw trimmed body, which can be empty when reading fails.
                errorInfor = getSuccessInfor(response);
                break;

            default:
                Header headerCode = response.getFirstHeader(Constants.RESULT_INFOR);
                if (null != headerCode) {
                    String code = headerCode.getValue();
                    // The header is URL-decoded as UTF-8, so a value like "Not+found" becomes "Not
                    // found".
                    errorInfor = URLDecoder.decode(code, "utf-8");
                }
                break;
        }
        // Every result has exactly these two keys, whatever the status.
        jsonObject.put(Constants.STATUSCODE, httpCode);
        jsonObject.put(Constants.STATURSINFOR, errorInfor);
        Logger.d("ConnectionNet.response--->: " + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Returns "" for a null response or when reading throws IllegalStateException or IOException.
     */
    public static String getSuccessInfor(HttpResponse response) {
        String result = "";
        if (null != response) {

            InputStream is;
            HttpEntity entity = response.getEntity();
            try {
                is = entity.getContent();
                BufferedInputStream inStream = new BufferedInputStream(is);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // The body is read in 512-byte chunks and decoded only once all of it is read, so
                // multi-byte characters are not split.
                byte[] tempBytes = new byte[512];
                int len = -1;
                while ((len = inStream.read(tempBytes)) != -1) {
                    outStream.write(tempBytes, 0, len);
                }
                byte[] xmlBytes = outStream.toByteArray();
                // Decodes with the platform default charset, then trims surrounding whitespace.
                result = new String(xmlBytes);
                result = result.trim();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
