/*
 * Small HTTP client helpers built on java.net. get reads a URL's body in one call, while httpGet
 * and httpPost funnel into httpExec, with httpPost first turning a parameter map into a
 * form-encoded string. httpExec accepts only GET and POST: GET parameters are appended to the URL,
 * POST parameters are written as the request body, and the response is read line by line into a
 * string.
 */
package util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebUtils {
    
    public static String get(String urlStr){
        // Lines are concatenated with no separator, and any error is only logged, so the caller
        // gets an empty or partial string rather than an exception.
        String data = "";
        try {
            URL url = new URL(urlStr);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(),"UTF-8"))){
                String line ; 
                while ((line=reader.readLine()) != null) 
                    data += line ;
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(WebUtils.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(WebUtils.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(WebUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data ; 
    }
    
    public static String httpGet(String url,String parameters) throws IOException{
        return httpExec("GET",url,parameters,null);
    }
    
    public static String httpGet(String targetUrl, String parameters, 
                                    Map<String,String> requestProperties) throws IOException{
        return httpExec("GET", targetUrl, parameters, requestProperties);
    }

    public static String httpPost(String url,Map<String, Object> params) throws IOException{
        return httpPost(url, params, null);
    }
    
    public static String httpPost(String targetUrl,Map<String, Object> params, 
                                    Map<String,String> requestProperties) throws IOException{    
        String[] paramsTab = new String[params.size()] ;
        int i = 0 ; 
        for(Map.Entry<String,Object> entry : params.entrySet()){
            try {
                // Each key is URL-encoded; a null or empty value leaves the key alone, so {a: "x
                // y", b: ""} yields the pieces "a=x+y" and "b", in the map's iteration order,
                // which Utils.join then combines with "&".
                paramsTab[i] = URLEncoder.encode(entry.getKey(), "UTF-8");
                String value = entry.getValue() == null ? null : entry.getValue().toString();
                if(value!=null && !value.equals(""))
                    paramsTab[i] += "=" + URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(WebUtils.class.getName()).log(Level.SEVERE, null, ex);
            }
            i++ ;
        }
        return httpExec("POST", targetUrl, Utils.join(paramsTab, "&"),requestProperties);
    }
    
    public static String httpExec(String method,String targetURL, String parameters, 
                                    Map<String,String> requestProperties) throws IOException {
        method = method.toUpperCase();
        // An unsupported method is logged and answered with null instead of an IOException, so
        // callers must check for null as well as catch.
        if(!method.equals("POST") && !method.equals("GET")){
            try {
                throw new Exception(method + " is not supported by Web class yet.");
            } catch (Exception ex) {
                Logger.getLogger(WebUtils.class.getName()).log(Level.SEVERE, null, ex);
                return null ;
            }
        }
        HttpURLConnection connection = null;
        try {
            if(parameters!=null && method.equals("GET"))
                targetURL += "?"+parameters;
            URL url = new URL(targetURL);   
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            if(requestProperties!=null)
                for(Map.Entry<String,String> entry : requestProperties.entrySet()){
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            // The form content type and length are only set when there is a body; for strings
            // produced by httpPost the encoded text is ASCII, so its byte count matches what
            // writeBytes sends.
            if(method.equals("POST") && parameters!=null){
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Length",
                    Integer.toString(parameters.getBytes().length));
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                try (DataOutputStream writer = new DataOutputStream(connection.getOutputStream())) {
                    writer.writeBytes(parameters);
                    writer.flush();
                }
            }
            //Get Response 
            InputStream inputstream  = connection.getInputStream();
            // The response is decoded with the platform default charset, unlike get, which uses
            // UTF-8, and each line is followed by a newline, including the last.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream))) {
                StringBuffer response = new StringBuffer(); 
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                    response.append('\n');
                }
                return response.toString();
            }
        } catch (IOException ex) {
            throw ex ; 
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
