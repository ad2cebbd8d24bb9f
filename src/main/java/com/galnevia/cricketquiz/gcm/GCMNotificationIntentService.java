/*
 * Handles a cloud message handed over by a wakeful broadcast receiver, decides whether the
 * signed-in user should see it, and posts it as a notification. For regular messages,
 * onHandleIntent parses the data extra as JSON. It notifies for a broadcast that has no user_ids,
 * or for a targeted message only when the stored user id matches one of the first two listed ids.
 * sendNotification parses the same data again and uses its msg_type to choose which screen a tap
 * on the notification opens. The receiver's wake lock is released after the message has been
 * handled.
 */
package com.galnevia.cricketquiz.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.cricketquiz.R;
import com.galnevia.cricketquiz.RespondChallenges;
import com.galnevia.cricketquiz.SplashCricketActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final String TAG = "GCMNotificationIntentService";
    SharedPreferences prefs;
    private Utils utils;
    /**
     * Per-message state is kept in fields. IntentService works through intents one at a time on
     * its worker thread, so each message overwrites these before they are read.
     */
    String userid,firstUserId,secondUserId;
    
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // The second argument here is not JSON, so sendNotification logs a JSONException
                // and posts nothing for send errors or deleted-message notices.
                sendNotification("Send error: " + extras.toString(),"problem");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString(),"problem");
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                try
                {
                	 // The stored id of the signed-in user is what the server's targeted ids are
                	 // compared against further down.
                	 utils = Utils.getUtilsInstance(getApplicationContext() );
                	 userid = utils.getUserID(getApplicationContext() );
                 
                 Log.i(TAG,"user  "+userid);
                
                 

                 if(userid.equalsIgnoreCase(null))
                 {
                	
                 }
                 else
                 {
                	
                	 // Any failure from here on, such as a missing data extra (null.toString()) or
                	 // malformed JSON, falls into the catch below, which logs it and drops the
                	 // message.
                	 String payload = extras.get(GCMConfig.DATA).toString();
                 
                	 Log.i(TAG +"strin",payload);
                	 if(payload==null || payload.equalsIgnoreCase("null"))
                	 {}
                	 else
                	 {
                		JSONObject json = new JSONObject(extras.get(GCMConfig.DATA).toString());
                		
                		
                		// Only the first two user ids are kept; any further ids are ignored. Ids of an
                		// earlier message are cleared first, as if it named none.
                		firstUserId = secondUserId = "null";
                		// Without user_ids the message counts as a broadcast and is notified right
                		// away, and firstUserId stays "null" so the targeted check below is
                		// skipped; this gives exactly one notification.
                		if(json.has("user_ids"))			//for broadcast, json will have no user_ids
                		{
                			//Data (user ids json array) has been pushed from server
                			 JSONArray userIds= json.getJSONArray("user_ids");
                			
                			for(int i=0;i<userIds.length();i++)
                			{
                				if(i==0)
                				{
                					firstUserId  = userIds.getString(i);
                					
                				}
                				if(i==1)
                				{
                					secondUserId  = userIds.getString(i);
                					
                				}
                				
                			}
                		}
                		else
                		{
                			//push broadcast message having no user ids
                			sendNotification(""+extras.get(GCMConfig.MESSAGE_KEY), extras.get(GCMConfig.DATA) + " ");
                			
                		}
                      
                      Log.i(TAG,"user  "+userid +" " +firstUserId+" "+secondUserId);
                      // Example: user_ids ["u7","U9"] with stored id "u9": the first id does not
                      // match, the second is not "null" and matches ignoring case, so one
                      // notification is posted. With ["u7"] the second stays "null" and nothing is
                      // posted, and an empty array posts nothing. An id sent as the text "null" is
                      // treated as absent.
                      if(!firstUserId.equalsIgnoreCase("null"))				//if there are user ids in json
                		{
                			
                			if(firstUserId.equalsIgnoreCase(userid))
                			{
                				
                				// The message extra becomes the visible text, so a missing one
                				// shows as "null". The data extra is passed as text so that
                				// sendNotification can read msg_type from it.
                				sendNotification(""+extras.get(GCMConfig.MESSAGE_KEY), extras.get(GCMConfig.DATA) + " ");
                			}
                  	      else if(!secondUserId.equalsIgnoreCase("null"))
                  	      {
                  	    	  
                  	    	  if(secondUserId.equalsIgnoreCase(userid))
                  	    	  {
                  	    		
                  	    		sendNotification(""+extras.get(GCMConfig.MESSAGE_KEY), extras.get(GCMConfig.DATA) + " ");
                  	    		  
                  	    	  }
                  	      }
                		}
                	  
                	 }
                 }
            }
                catch(Exception e)
                {
                	Log.e("GCMNotification", (e == null? " gcm exception" : String.valueOf(e.getMessage())));
                }
                
                // Logged after every regular message, including ones that were filtered out or
                // failed to parse.
                Log.i(TAG, "Received: " + extras.toString()+extras.get(GCMConfig.DATA) +" \n"+ extras.get(GCMConfig.CHLLENGE_ID) +"  "+ extras.get(GCMConfig.MSGTYPE));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, String fieldatodisplay) {
        // The screen a tap opens comes from msg_type in fieldatodisplay, compared ignoring case:
        // "broadcast" opens SplashCricketActivity and "challenge" opens RespondChallenges. Any
        // other type, a missing msg_type, or text that is not JSON posts nothing.
        Log.d(TAG,"Preparing to send notification...: " + msg);
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent newintent = null;
		PendingIntent contentIntent=null;
		try
		{
			JSONObject data = new JSONObject(fieldatodisplay);
	
    	    if(data.has("msg_type")) {
    	 		String type = data.optString("msg_type");		//msgtype it can be broadcast or challenge
    	 		Log.i("gcm_type",type);
    			if(type.equalsIgnoreCase("broadcast")){
    				
    				newintent = new Intent(getApplicationContext(), SplashCricketActivity.class);
    				// NEW_TASK is required to start an activity from outside an activity context,
    				// and CLEAR_TOP with SINGLE_TOP reuses an instance that is already on top
    				// instead of stacking another one.
    				newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    				   | Intent.FLAG_ACTIVITY_CLEAR_TOP
    				   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    				 // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing
    				 // PendingIntent is reused and updated rather than a new one being created.
    				 contentIntent = PendingIntent.getActivity(this, 0,
    	                    newintent, PendingIntent.FLAG_UPDATE_CURRENT);
    				NotificationCompat.Builder mBuilder =
    		                new NotificationCompat.Builder(this)
    		        .setSmallIcon(R.drawable.cric_logo)
    		        .setContentTitle("FreeHit!")
    		        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
    		        .setContentText(msg); 
    		     
    				  mBuilder.setContentIntent(contentIntent);
    				  mBuilder.setAutoCancel(true);
    				  mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;	//to cancel the notification
    				  // Every notification uses NOTIFICATION_ID, so a newer message replaces one
    				  // that is still showing instead of adding a second.
    				  mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    			} 
    			else if(type.equalsIgnoreCase("challenge"))
    			{
    				
    				 // Same setup as the broadcast branch; only the activity opened on tap
    				 // differs.
    				 newintent = new Intent(getApplicationContext(), RespondChallenges.class);
    					
     				newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
     	    				   | Intent.FLAG_ACTIVITY_CLEAR_TOP
     	    				   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
     	    				 contentIntent = PendingIntent.getActivity(this, 0,
     	    	                    newintent, PendingIntent.FLAG_UPDATE_CURRENT);
     				
     				NotificationCompat.Builder mBuilder =
     		                new NotificationCompat.Builder(this)
     		        .setSmallIcon(R.drawable.cric_logo)
     		        .setContentTitle("FreeHit!")
     		        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
     		        .setContentText(msg); 
     		     
     				  mBuilder.setContentIntent(contentIntent);
     				  
     				  mBuilder.setAutoCancel(true);
     				  mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;	//to cancel the notification
     				  mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
     				 
    			}
    			
		}
		
		} catch (JSONException e) {
			// A parse failure ends the method without posting, but the success log below still
			// runs.
			Log.e(TAG, (e == null? "  Exception" : String.valueOf(e.getMessage())));
            
            
        }
	  
		
        // Logged even when no branch above posted anything.
        Log.d("Notification sent successfully.",msg);
    }
}
