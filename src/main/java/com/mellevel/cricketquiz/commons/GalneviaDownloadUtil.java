/*
 * Performs one HTTP GET through the Apache client on a background thread and stores the status
 * code, reason phrase and body in fields. It then hands all three to the listener given at
 * construction, on the UI thread. A 200 reply fills the body. Any other status fills the reason
 * phrase and leaves the body empty. A protocol error is reported as 501 and an I/O error as 500,
 * each with the exception message.
 */
package com.mellevel.cricketquiz.commons;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 *  Runs an HTTP GET in the background and reports the result to a listener.
 */
public class GalneviaDownloadUtil extends AsyncTask<String, String, String> {

    private String 	TAG = "GalneviaDownloadUtil";
    private String  responseString = "";
    /**
     * Starts at 200; a reply or a caught error overwrites it.
     */
    private int     responseCode   = HttpStatus.SC_OK;
    private String  responseMessage = "";
    /**
     * Each task reports to the listener it was made with.
     */
    private DownloadReceiverInterface mDownloadListener;

    public GalneviaDownloadUtil(DownloadReceiverInterface listener){
    	mDownloadListener = listener;
    }
    
    protected String doInBackground(String... uri) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        
        try {
            // Only the first parameter is used, so execute must be given at least one URI.
            String downloadUri = uri[0];
            Log.i( TAG, "GET " + downloadUri );

            HttpGet get = new HttpGet( downloadUri );
            response = httpclient.execute( get );
            StatusLine statusLine = response.getStatusLine();
            responseCode = statusLine.getStatusCode();

            if(responseCode == HttpStatus.SC_OK){
                // EntityUtils.toString reads the whole body into memory, using the charset the
                // reply declares or ISO-8859-1 if none is declared.
                responseString = EntityUtils.toString(response.getEntity());
            } else{
                //Closes the connection. A reply such as 204 or 304 has no body.
                if (response.getEntity() != null)
                    response.getEntity().getContent().close();
                responseMessage = statusLine.getReasonPhrase();
            }
            
        } catch (ClientProtocolException e) {
        	responseCode = HttpURLConnection.HTTP_NOT_IMPLEMENTED;
        	// String.valueOf turns a null message into the text "null" instead of passing null on.
        	responseMessage = String.valueOf(e.getMessage());
        } catch (IOException e) {
        	responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        	responseMessage = String.valueOf(e.getMessage());
        }
        // Reached after both success and caught errors, and releases the client's connections.
        httpclient.getConnectionManager().shutdown();
        Log.i( TAG, "HttpCode: " + responseCode + " Response : " + responseString + responseMessage );
        // The same body stays in responseString, which onPostExecute passes on.
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Notifies
        mDownloadListener.onResponse( responseCode, responseMessage, responseString );
    }

    /**
     * On a 200 the message is empty; otherwise the response is empty.
     */
    public interface DownloadReceiverInterface {
    	/**
    	 * 
    	 * @param code			http code
    	 * @param message		http reason
    	 * @param response		actual response
    	 */
    	public void onResponse( int code, String message, String response );
    }
}
