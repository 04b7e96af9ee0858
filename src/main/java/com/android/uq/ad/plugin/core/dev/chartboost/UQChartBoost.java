package com.android.uq.ad.plugin.core.dev.chartboost;

import android.app.Activity;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

/**
 * Adapter that forwards activity lifecycle calls to the static Chartboost API and logs every
 * delegate callback.
 */
public class UQChartBoost extends UQAdMiddleLayer {

    /**
     * Set in initUQAdSDK; stays null until init runs.
     */
    private Activity activity;

    @Override
    public void initUQAdSDK(Activity activity) {

        // Runs the base onCreate step here as well, because init also calls Chartboost.onCreate
        // below.
        super.onCreate(activity);

        this.activity = activity;

        Logger.d("UQChartBoost>---initUQAdSDK>---run");
        Logger.d("UQChartBoost>---initUQAdSDK>---activity=" + activity);

        String appId = (String) UQAdUtils.getMetas(activity, "UQ_AD_ChartBoost_APP_ID");
        String appSign = (String) UQAdUtils.getMetas(activity, "UQ_AD_ChartBoost_APP_SIGN");

        // App id and signature come from manifest metadata; Chartboost must be started before the
        // delegate and lifecycle calls below.
        Chartboost.startWithAppId(activity, appId, appSign);

        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        // The delegate field is initialized before any constructor body runs, so it is non-null
        // here.
        Chartboost.setDelegate(delegate);

        //during the onCreate() method of your activity
        Chartboost.onCreate(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // If both initUQAdSDK and onCreate run for one activity, Chartboost.onCreate is called
        // twice.
        super.onCreate(activity);
        Logger.d("UQChartBoost>---onCreate>---run");

        //during the onCreate() method of your activity
        Chartboost.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

        super.onDestroy(activity);
        Logger.d("UQChartBoost>---onDestroy>---run");


        //during the onDestroy() method of your activity
        Chartboost.onDestroy(activity);

    }


    @Override
    public void onPause(Activity activity) {
        // Calls the base onCreate, not onPause (abstract in the base), so the base class sees a
        // create step on every pause; that base onCreate is empty.
        super.onCreate(activity);
        Logger.d("UQChartBoost>---onPause>---run");

        //during the onPause() method of your activity
        Chartboost.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Calls the base onCreate, not onResume (abstract in the base), so the base class sees a
        // create step on every resume; that base onCreate is empty.
        super.onCreate(activity);
        Logger.d("UQChartBoost>---onResume>---run");

        //during the onResume() method of your activity
        Chartboost.onResume(activity);
    }


    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Logger.d("UQChartBoost>---onStart>---run");

        //during the onStart() method of your activity
        Chartboost.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Logger.d("UQChartBoost>---onStop>---run");

        //during the onStop() method of your activity
        Chartboost.onStop(activity);
    }


    @Override
    public void trackEvent(UQEvent uqEvent) {
        // Only runs the base trackEvent; no event is sent to Chartboost.
        super.trackEvent(uqEvent);
        Logger.d("UQChartBoost>---trackEvent>---run 暂时无具体业务逻辑");
    }


    /**
     * Every callback only logs; the should* methods return true, so requests and displays are
     * never blocked.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {

        /*
         * Impression-Related Methods
         *
         * These methods are for tracking the user's interaction with ads. You should
         * track impressions for counting and monetization purposes and clicks for
         * monetization purposes.
         *
         * Interstitials:
         * Should record impressions when a cached interstitial is displayed and
         * clicks when it is clicked.
         *
         * More-Apps:
         * Should record impressions when a cached more-apps page is displayed
         * and clicks when an item is clicked.
         */

        //If an additional dialog/UI displays as a result of a click (e.g. an app-store sheet), you should pause your app here.
        @Override
        public void didClickInterstitial(String location) {
            // Location may be null, so it is logged as the text "null" instead.
            Logger.d("UQChartBoost>---didClickInterstitial>---"+((location == null) ? "null" : location));
        }

        @Override
        public void didCloseInterstitial(String location) {
            Logger.d("UQChartBoost>---didCloseInterstitial>---"+((location == null) ? "null" : location));
        }

        //If an additional dialog/UI displays as a result of a click
        @Override
        public void didClickMoreApps(String location) {
            Logger.d("UQChartBoost>---didClickMoreApps>---"+((location == null) ? "null" : location));
        }

        @Override
        public void didCloseMoreApps(String location) {
            Logger.d("UQChartBoost>---didCloseMoreApps>---"+((location == null) ? "null" : location));
        }

        @Override
        public void didDismissMoreApps(String location) {
            Logger.d("UQChartBoost>---didDismissMoreApps>---"+((location == null) ? "null" : location));
        }

        /*
         * Interstitial Callback Methods
         *
         * These are optional callback methods you can use to control Chartboost's behavior, such as whether or not to request
         * or display interstitials at particular times.
         */
        @Override
        public boolean shouldRequestInterstitial(String location) {
            Logger.d("UQChartBoost>---shouldRequestInterstitial>---"+((location == null) ? "null" : location));

            return true;
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            Logger.d("UQChartBoost>---shouldRequestMoreApps>---"+((location == null) ? "null" : location));

            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            Logger.d("UQChartBoost>---shouldDisplayInterstitial>---"+((location == null) ? "null" : location));
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            Logger.d("UQChartBoost>---shouldDisplayMoreApps>---"+((location == null) ? "null" : location));
            return true;
        }

        /* (non-Javadoc)
         * @see com.chartboost.sdk.ChartboostDelegate#shouldDisplayRewardedVideo(java.lang.String)
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Logger.d(String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location: "null"));
            return true;
        }

        /*
         * Initialization Callback Methods
         *
         * These methods notify you when certain kinds of data have finished
         * downloading from the Chartboost web server.
         */

        @Override
        public void didCacheInterstitial(String location) {
            Logger.d("UQChartBoost>---didCacheInterstitial>---"+((location == null) ? "null" : location));
        }

        @Override
        public void didCacheMoreApps(String location) {
            Logger.d("UQChartBoost>---didCacheMoreApps>---"+((location == null) ? "null" : location));
        }

        /* (non-Javadoc)
         * @see com.chartboost.sdk.ChartboostDelegate#didCacheRewardedVideo(java.lang.String)
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            Logger.d(String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location: "null"));

        }

        @Override
        public void didDismissInterstitial(String location) {
            Logger.d("UQChartBoost>---didDismissInterstitial>---"+((location == null) ? "null" : location));

            // The dialog/UI has been closed, so you should resume your app to the foreground here.
        }

        /* (non-Javadoc)
         * @see com.chartboost.sdk.ChartboostDelegate#didDismissRewardedVideo(java.lang.String)
         */
        @Override
        public void didDismissRewardedVideo(String location) {
            Logger.d(String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location: "null"));
        }

        /* (non-Javadoc)
         * @see com.chartboost.sdk.ChartboostDelegate#didCloseRewardedVideo(java.lang.String)
         */
        @Override
        public void didCloseRewardedVideo(String location) {
            Logger.d(String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location: "null"));
        }

        /* (non-Javadoc)
         * @see com.chartboost.sdk.ChartboostDelegate#didClickRewardedVideo(java.lang.String)
         */
        @Override
        public void didClickRewardedVideo(String location) {
            Logger.d(String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location: "null"));
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Logger.d("UQChartBoost>---didDisplayInterstitial>---"+((location == null) ? "null" : location));

            // If a dialog/UI displays as a result of showing this interstitial (e.g. an app-store sheet), you should pause
            // your app here.
        }

        @Override
        public void didDisplayMoreApps(String location) {
            Logger.d("UQChartBoost>---didDisplayMoreApps>---"+((location == null) ? "null" : location));

            // If a dialog/UI displays as a result of showing this more-apps page (e.g. an app-store sheet), you should pause
            // your app here.
        }



        @Override
        public void willDisplayVideo(String location) {

            // Unlike most callbacks, location is logged as is, so a null location prints as "null"
            // through String.format.
            Logger.d(String.format("WILL DISPLAY VIDEO '%s", location));
        }



        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // error.name() throws NullPointerException if the SDK passes a null error.
            Logger.d("UQChartBoost>---didFailToLoadInterstitial>---"+((location == null) ? "null" : location) + " Error: " + error.name());
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            Logger.d("UQChartBoost>---didFailToLoadMoreApps>---"+((location == null) ? "null" : location) + " Error: " + error.name());
        }


        /*
         * didFailToLoadRewardedVideo (OPTIONAL)
         *
         * Passes in the location name that failed to load if it is available.
         */
        @Override
        public void didFailToLoadRewardedVideo(String location,
                                               CBError.CBImpressionError error) {
            Logger.d(String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",
                    (location != null) ? location: "null",
                    error.name()));
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            // Click errors use CBClickError, a separate type from the impression errors above.
            Logger.d("UQChartBoost>---didFailToRecordClick>---"+((location == null) ? "null" : location) + ", error: "+error.name());
        }


        /*
         * didDisplayRewardedVideo (OPTIONAL)
         *
         * Passes in the location name that was just displayed.
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            // Location is formatted without a null check; String.format prints null as "null".
            Logger.d(String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        }

        /*
         * didCompleteRewardedVideo (OPTIONAL)
         *
         * Passes in the location name and reward amount for a complete view.
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // reward is the amount the SDK reports for a completed view; it is only logged.
            Logger.d(String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location: "null", reward));
        }

    };
}
