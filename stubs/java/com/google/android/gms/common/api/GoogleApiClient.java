// Stand-in for outside code (not rebuilt here): com.google.android.gms.common.api.GoogleApiClient (legacy client) of Google Play services.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for Play services APIs. connect() always ends, posted to the main looper, in
 * onConnected or (if a test set a failure) onConnectionFailed.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private static ConnectionResult sNextFailure;

	/** Test hook: the next connect() of any client fails with result (null = connects normally). */
	public static void setTestConnectionFailure(ConnectionResult result) {
		sNextFailure = result;
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
		private final List<Api> mApis = new ArrayList<Api>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			mCallbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			// Scope is ignored; the real builder adds it to what sign-in requests.
			return this;
		}

		public GoogleApiClient build() {
			// No API check; the real build() throws IllegalArgumentException when addApi was never
			// called.
			return new GoogleApiClient(this);
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<ConnectionCallbacks> mCallbacks;
	private final List<OnConnectionFailedListener> mFailedListeners;
	private final List<Api> mApis;
	private boolean mConnecting;
	private boolean mConnected;

	private GoogleApiClient(Builder b) {
		mCallbacks = new ArrayList<ConnectionCallbacks>(b.mCallbacks);
		mFailedListeners = new ArrayList<OnConnectionFailedListener>(b.mFailedListeners);
		mApis = new ArrayList<Api>(b.mApis);
	}

	public void connect() {
		if (mConnected || mConnecting) {
			return;
		}
		mConnecting = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mConnecting) {
					return; // disconnected meanwhile
				}
				mConnecting = false;
				ConnectionResult failure = sNextFailure;
				sNextFailure = null;
				if (failure != null) {
					for (OnConnectionFailedListener l : mFailedListeners) {
						l.onConnectionFailed(failure);
					}
				} else {
					mConnected = true;
					for (ConnectionCallbacks c : mCallbacks) {
						c.onConnected(null);
					}
				}
			}
		});
	}

	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** True if connected and built with api. */
	public boolean hasConnectedApi(Api api) {
		return mConnected && mApis.contains(api);
	}
}
