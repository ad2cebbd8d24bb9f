package com.galnevia.cricketquiz.gcm;

/**
 * Keys read from push extras, plus server endpoints.
 */
public interface GCMConfig {

	String MESSAGE_KEY = "message";
	
	String DATA = "data";
	
	/**
	 * Only the string value has to match the payload key.
	 */
	String CHLLENGE_ID = "challenge_id";
	
	String MSGTYPE = "msg_type";
    
	String GOOGLE_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
    String APP_SERVER_URL = "http://203.0.113.10:8080/pn/GCMNotification?shareRegId=1";
    
	/**
	 * SERVER_TESTAPI and SERVER_TEST_API are separate constants; changing one leaves the other as
	 * is.
	 */
	String SERVER_TESTAPI = "https://quizserver.example/fhqtest/";
    String SERVER_TEST_API = "https://quizserver.example/fhqtest/";
    String SERVER_API = "https://quizserver.example/fhqrel/";

	/**
	 * The one server setting: when the system property quiz.server (scheme://host:port) is set, it
	 * takes the place of the scheme, host and port of a server address; the path stays.
	 */
	static String url(String address) {
		String server = System.getProperty("quiz.server");
		return server == null ? address : address.replaceFirst("^[a-z]+://[^/]+", server);
	}

}
