/*
 * Wraps the Tapjoy SDK in one process-wide instance that connects, keeps a direct-play video
 * placement and an offerwall placement loaded, and passes balance, earn, spend, award and failure
 * events to a single CoinDetailListener. getTapjoyInstance stores the context and user id in
 * static fields and starts connectToTapjoy. A successful connect requests the balance and, through
 * getDownloadVideo, creates the video placement and registers the SDK's earned-currency, view and
 * video listeners. Two static flags, isTapjoyConnected and connectToTapjoyCalled, decide whether a
 * later getTapjoyInstance connects again. Callbacks skip coinDetailListener while it is null, so
 * events that arrive before it is set are only logged or dropped.
 */
package com.galnevia.tapjoy;

import android.content.Context;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.TJViewListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.util.Hashtable;

public class TapjoyImp implements TJPlacementListener,
		TJGetCurrencyBalanceListener {
	/**
	 * Set true only in onConnectSuccess, after getDownloadVideo has run, and cleared on connect
	 * failure. It is static, so all callers share it.
	 */
	private static boolean isTapjoyConnected = false;
	/**
	 * True once a connect has started or finished. Connect failure, video request failure and the
	 * available-but-not-ready branch of showDirectPlayContent clear it, which lets the next
	 * getTapjoyInstance call connectToTapjoy again.
	 */
	private static boolean connectToTapjoyCalled = false;
	public static String UserId;
	public static String TAG = "TapjoyEarnCoins";
	/**
	 * Null until the first getTapjoyInstance, then always the holder's single instance.
	 */
	private static TapjoyImp tapjoyImp;
	private CoinListener coinListener;
	private CoinDetailListener coinDetailListener;
	private static Context appContext;
	private TJPlacement directPlayPlacement;
	private TJPlacement offerwallPlacement;
	private ShowViedoOption viedoOption;
	private AccountDetails accountDetails;

	private TapjoyImp() {
	}

	// SingleInstance classs
	private static class SingleInstanceTapjoyImp {
		/**
		 * The class loader runs this initializer once, on the first access from getTapjoyInstance,
		 * so every caller gets the same object.
		 */
		private final static TapjoyImp myTapjoyImp = new TapjoyImp();
	}

	// if tapjoy is not connected then it will conncted to Tapjoy other wiese
	// will return instance
	public static TapjoyImp getTapjoyInstance(Context context, String userId) {
		// Every call overwrites the static user id and context, even when already connected, so
		// placements created later use the most recent context.
		TapjoyImp.UserId = userId;
		TapjoyImp.appContext = context;
		if (TapjoyImp.tapjoyImp == null) {
			TapjoyImp.tapjoyImp = SingleInstanceTapjoyImp.myTapjoyImp;
			TapjoyImp.tapjoyImp.connectToTapjoy();
			return TapjoyImp.tapjoyImp;
		} else {
			// Connects again only when no connect is done or pending. For example, after
			// onConnectFailure both flags are false, so the next call retries.
			if (!isTapjoyConnected && !connectToTapjoyCalled) {
				TapjoyImp.tapjoyImp.connectToTapjoy();
			}
			return TapjoyImp.tapjoyImp;
		}
	}

	// will return instance of Account
	private void getAccountDetailsInstance() {
		if (accountDetails == null) {
			accountDetails = new AccountDetails();
		}
	}

	// Connect To Tapjoy

	public void connectToTapjoy() {
		// When already connected but the flag was cleared by a failed video request or a not-ready
		// show, getDownloadVideo runs again to refresh the balance and request a new video.
		if (isTapjoyConnected) {
			if (!connectToTapjoyCalled) {
				getDownloadVideo();
			}
			connectToTapjoyCalled = true;
		} else {
			// Set before the asynchronous connect, so a getTapjoyInstance during the connect does
			// not start a second one.
			connectToTapjoyCalled = true;
			Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
			// Turns on SDK logging for this connection.
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
			String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
			String SenderId = "YOUR_GCM_SENDER_ID";
			Tapjoy.setGcmSender(SenderId);
			// The result arrives later on exactly one of the two listener methods below.
			Tapjoy.connect(appContext, tapjoySDKKey, connectFlags,
					new TJConnectListener() {
						@Override
						public void onConnectSuccess() {

							Log.e(TAG, "onConnectSuccess is open");
							// Uses this instance as the listener, so the balance reaches
							// onGetCurrencyBalanceResponse and then
							// coinDetailListener.getTotalBalance.
							Tapjoy.getCurrencyBalance(TapjoyImp.this);
							getDownloadVideo();
							isTapjoyConnected = true;
						}

						@Override
						public void onConnectFailure() {
							// Clearing both flags makes the next getTapjoyInstance retry the
							// connect. The failure is reported as code 1.
							connectToTapjoyCalled = false;
							isTapjoyConnected = false;
							onConnectFail();
							// Call Failuare Listener
							Log.e(TAG, "onConnectSuccess is open onConnectFail");
							if (coinDetailListener != null) {
								coinDetailListener
										.onStatusFailure(
												1,
												"Some Network Problem not Connected to server please Try again!");
							}
						}
					});
		}
	}

	protected void onConnectFail() {
		isTapjoyConnected = false;
	}

	// get VideoList
	private void getDownloadVideo() {
		// The first call creates the placement and registers the global listeners. Because
		// directPlayPlacement is never reset, that happens once, and later calls only refresh the
		// balance and request content again.
		if (directPlayPlacement == null) {
			// Passes this instance as the listener, so the placement's events reach
			// onRequestSuccess, onContentReady, onContentDismiss and onRequestFailure.
			directPlayPlacement = new TJPlacement(appContext,
					"DirectVideoPlay", this);
			directPlayPlacement.requestContent();
			Log.e(TAG, "getDownloadVideo is open requestContent downloading");
			callEarnedCurrency();
			Tapjoy.setTapjoyViewListener(new TJViewListener() {
				@Override
				public void onViewWillOpen(int viewType) {
					TapjoyLog.i(TAG,
							getViewName(viewType) + " is about to open");
					Log.e(TAG, getViewName(viewType) + " is about to open");
				}

				@Override
				public void onViewWillClose(int viewType) {
					TapjoyLog
							.i(TAG, getViewName(viewType) + " is about to close");
					Log.e(TAG,
							getViewName(viewType) + " is about to close");
				}

				@Override
				public void onViewDidOpen(int viewType) {
					TapjoyLog.i(TAG, getViewName(viewType) + " did open");
					Log.e(TAG, getViewName(viewType) + " did open");
				}

				@Override
				public void onViewDidClose(int viewType) {
					TapjoyLog.i(TAG, getViewName(viewType) + " did close");
					Log.e(TAG, getViewName(viewType) + " did close");

					// After any SDK view closes, the balance is fetched only for logging;
					// coinDetailListener is not told.
					Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {

						@Override
						public void onGetCurrencyBalanceResponseFailure(
								String error) {
						}

						@Override
						public void onGetCurrencyBalanceResponse(
								String currencyName, int balange) {
							Log.e(TAG,
									"onViewDidClose-->GetCurrencyBalanceResponse:"
											+ balange);
						}
					});
				}
			});
			// Video Listner
			Tapjoy.setVideoListener(new TJVideoListener() {
				@Override
				public void onVideoStart() {
					Log.e(TAG, "video has started");
				}

				@Override
				public void onVideoError(int statusCode) {
					Log.e(TAG, "there was an error with the video: "
							+ statusCode);
					if (coinDetailListener != null) {
						coinDetailListener.onStatusFailure(8,
								"there was an error with the video: "
										+ statusCode);
					}
				}

				@Override
				public void onVideoComplete() {
					Log.e(TAG, "video has completed");
					// Routes the balance through this instance, so after a finished video
					// coinDetailListener receives the new total.
					Tapjoy.getCurrencyBalance(TapjoyImp.this);
					Log.e(TAG,
							"video has completed getCurrencyBalance automatic called  getbalance my funcrtion fired");
				}
			});
		} else {
			Tapjoy.getCurrencyBalance(TapjoyImp.this);
			directPlayPlacement.requestContent();
		}
	}

	// Direct Video PLay
	@Override
	public void onRequestSuccess(TJPlacement placement) {
		Log.e(TAG, "Tapjoy on request success, contentAvailable: "
				+ placement.isContentAvailable());
	}

	@Override
	public void onContentShow(TJPlacement placement) {
	}

	@Override
	public void onContentReady(TJPlacement placement) {
		// Tells the registered option that a video can now be shown. Setting the flag stops
		// getTapjoyInstance from connecting again.
		if (viedoOption != null) {
			viedoOption.onContentReadyToShow();
			connectToTapjoyCalled = true;
		}
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
		Log.e(TAG, "Tapjoy direct play content did disappear");
		// This balance is only logged, unlike the one fetched through this instance.
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {

			@Override
			public void onGetCurrencyBalanceResponseFailure(String error) {
			}

			@Override
			public void onGetCurrencyBalanceResponse(String currencyName,
					int balange) {
				Log.e(TAG, "onContentDismisson-->GetCurrencyBalanceResponse:"
						+ balange);
			}
		});
		// request the next video
		if (directPlayPlacement == null) {
			directPlayPlacement = new TJPlacement(appContext,
					"DirectVideoPlay", this);
		}
		directPlayPlacement.requestContent();

		if (coinDetailListener != null) {
			coinDetailListener.tpjoyScreenDismissSucessFully();
		}
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
		Log.e(TAG,
				"Tapjoy send event 'video_unit' failed with error: "
						+ error.message);
		// Clearing the flag lets the next getTapjoyInstance reach connectToTapjoy, whose connected
		// branch requests the video again. The failure is reported as code 2.
		connectToTapjoyCalled = false;
		if (coinDetailListener != null) {
			coinDetailListener.onStatusFailure(2,
					"Request is failed (" + error.message
							+ ") \nPlease try again!");
		}
	}

	@Override
	public void onPurchaseRequest(TJPlacement placement,
			TJActionRequest request, String productId) {
	}

	@Override
	public void onRewardRequest(TJPlacement placement,
			TJActionRequest request, String itemId, int quantity) {
	}

	// Listner for User balance request

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Log.e(TAG, "currencyName: " + currencyName + "balance: " + balance);
		if (coinDetailListener != null) {

			// Forwards the total reported by the SDK, not a difference.
			coinDetailListener.getTotalBalance(balance);
			Log.e(TAG, "my getTotalBalance is fired here" + balance);
		}
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		if (coinDetailListener != null) {
			coinDetailListener
					.onStatusFailure(3,
							"Request fail to get the balance (" + error
									+ ")\n Please try again!");
		}
	}

	/**
	 * Turns an SDK view type into a log label. For example, 1 gives "offer wall ad" and 5 gives
	 * "undefined type: 5".
	 */
	private String getViewName(int type) {
		switch (type) {
		case 0:
			return "event";
		case 1:
			return "offer wall ad";
		case 2:
			return "other ad";
		default:
			return "undefined type: " + type;
		}
	}

	/**
	 * The result arrives on onGetCurrencyBalanceResponse, or on the failure callback as code 3.
	 */
	public void getTotalBalance() {
		Log.e(TAG, "Manual call of getCurrencyBalance of my getTotalBalance");
		Tapjoy.getCurrencyBalance(this);
	}

	// callEarnedCurrency
	private void callEarnedCurrency() {
		// Registered once, from the first getDownloadVideo. It forwards the amount earned, not the
		// new balance, to onEarnedUpdate.
		Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
			@Override
			public void onEarnedCurrency(String currencyName, int amount) {
				// pass the earned amount on to the listener
				Log.e(TAG, "callEarnedCurrency-->onEarnedCurrency:" + amount);
				if (coinDetailListener != null) {
					coinDetailListener.onEarnedUpdate(amount);
					Log.e(TAG, "callEarnedCurrency-->onEarnedUpdate:" + amount);
				}
			}
		});
	}

	// Award Currency
	public void callAwardCurrency(int coinAwarded) {

		// A failure is reported with code 9. The balance is not refreshed here. A caller needing the
		// new total must call getTotalBalance.
		Tapjoy.awardCurrency(coinAwarded, new TJAwardCurrencyListener() {
			@Override
			public void onAwardCurrencyResponse(String currencyName, int balance) {
			}

			@Override
			public void onAwardCurrencyResponseFailure(String error) {
				if (coinDetailListener != null) {
					coinDetailListener.onStatusFailure(9,
							"awardCurrency error: " + error);
				}
			}
		});
	}

	// Spend Currency
	public void callSpendCurrency(int coinSpend) {
		// On success, onSpentUpdate receives the resulting balance, not the amount spent. A
		// failure is reported as code 7.
		Tapjoy.spendCurrency(coinSpend, new TJSpendCurrencyListener() {
			@Override
			public void onSpendCurrencyResponse(String currencyName, int balance) {
				if (coinDetailListener != null) {
					coinDetailListener.onSpentUpdate(balance);
				}

			}

			@Override
			public void onSpendCurrencyResponseFailure(String error) {
				if (coinDetailListener != null) {
					coinDetailListener.onStatusFailure(7,
							"spendCurrency error: " + error);
				}
			}
		});
	}

	public void showDirectPlayContent() {
		// Content must be both available and ready, otherwise failure code 4 is reported, also
		// before a connect has made the placement. Only the available-but-not-ready case clears
		// connectToTapjoyCalled.
		if (directPlayPlacement != null && directPlayPlacement.isContentAvailable()) {
			if (directPlayPlacement.isContentReady()) {
				// Dismissing the shown video triggers onContentDismiss, which requests the next
				// one.
				directPlayPlacement.showContent();
			} else {
				if (coinDetailListener != null) {
					coinDetailListener.onStatusFailure(4,
							"No video to show. Please try after sometime");
				}
				connectToTapjoyCalled = false;
			}
		} else {
			if (coinDetailListener != null) {
				coinDetailListener.onStatusFailure(4,
						"No video to show. Please try after sometime");
			}
		}
	}

	// Call show offerwall list
	public void callShowOffers() {
		// Refreshes the balance first. The placement is then created once with an inline listener
		// that shows content as soon as it is ready, so each call both requests and displays the
		// offerwall.
		Tapjoy.getCurrencyBalance(this);
		if (offerwallPlacement == null) {
			offerwallPlacement = new TJPlacement(appContext,
					"CQ_OfferWall_list", new TJPlacementListener() {
						@Override
						public void onRequestSuccess(TJPlacement placement) {
							// A successful request without content is reported as code 5; a
							// request that did not reach the server is reported as code 6 below.
							if (!placement.isContentAvailable()) {
								if (coinDetailListener != null) {
									coinDetailListener.onStatusFailure(5,
											"No Offerwall content available");
								}
							}
						}

						@Override
						public void onRequestFailure(TJPlacement placement,
								TJError error) {
							if (coinDetailListener != null) {
								coinDetailListener.onStatusFailure(6,
										"Request is failed (" + error.message
												+ ") \nPlease try again!");
							}
						}

						@Override
						public void onContentReady(TJPlacement placement) {
							TapjoyLog.i(TAG, "onContentReady for placement "
									+ placement.getName());
							Log.e(TAG, "onContentReady for placement "
									+ placement.getName());
							// Shows the offerwall right away, with no further call from the
							// caller.
							placement.showContent();
						}

						@Override
						public void onContentShow(TJPlacement placement) {
							TapjoyLog.i(TAG, "onContentShow for placement "
									+ placement.getName());
							Log.e(TAG, "onContentShow for placement "
									+ placement.getName());
						}

						@Override
						public void onContentDismiss(TJPlacement placement) {
							TapjoyLog.i(TAG, "onContentDismiss for placement "
									+ placement.getName());
							Log.e(TAG, "onContentDismiss for placement "
									+ placement.getName());
							if (coinDetailListener != null) {
								coinDetailListener
										.tpjoyScreenDismissSucessFully();
							}
						}

						@Override
						public void onPurchaseRequest(TJPlacement placement,
								TJActionRequest request, String productId) {
						}

						@Override
						public void onRewardRequest(TJPlacement placement,
								TJActionRequest request, String itemId,
								int quantity) {
						}

					});
		}
		// Runs on every call, reusing the placement built the first time.
		offerwallPlacement.requestContent();
	}

	// Getter And Setter Methods

	public static String getUserId() {
		return UserId;
	}

	public static void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * Reads the shared static flag, which is true only after a successful connect.
	 */
	public boolean isTapjoyConnected() {
		return isTapjoyConnected;
	}

	/**
	 * Needed for onContentReady to notify anyone; while it is null, a ready video is not
	 * announced.
	 */
	public void setNotifyOnContentReadyToShowListener(
			ShowViedoOption viedoOptions) {
		viedoOption = viedoOptions;
	}

	// getter And Setter Methods for Listener Here
	public void setCoinListener(CoinListener listener) {
		coinListener = listener;
	}

	// Interface Method
	public interface CoinListener {
		void onTapjoyUpdate(AccountDetails accountDetails);
	}

	/**
	 * Only one listener is held; setting a new one replaces the previous one for all callbacks.
	 */
	public void SetCoinDetailListener(CoinDetailListener detailListener) {
		coinDetailListener = detailListener;
	}

	/**
	 * failCode values used by this class: 1 connect, 2 video request, 3 balance, 4 no video ready,
	 * 5 no offerwall content, 6 offerwall request, 7 spend, 8 video playback error, 9 award.
	 */
	public interface CoinDetailListener {
		void onEarnedUpdate(int earned);

		void onSpentUpdate(int spent);

		void getTotalBalance(int totalBalance);

		void onStatusFailure(int failCode, String errorMsg);

		void tpjoyScreenDismissSucessFully();
	}

	/**
	 * Called from the direct-play placement's onContentReady, and only after a listener has been
	 * registered with setNotifyOnContentReadyToShowListener.
	 */
	public interface ShowViedoOption {
		void onContentReadyToShow();
	}

}
