/*
 * Binder plumbing for one remote call, sendBillingRequest, which takes and returns a Bundle. Stub
 * is the receiving side: asInterface gives callers either the local object or a Proxy, and
 * onTransact unpacks each transaction into a call. Proxy is the sending side: it writes the
 * interface token, a presence flag and the Bundle into a Parcel, then reads the reply in the same
 * layout. Both sides must agree on the descriptor, the transaction code and the flag-then-Bundle
 * layout, or enforceInterface and the reads fail.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The store's in-app billing service (version 2), in the form the aidl tool gives an interface.
 */
public interface IMarketBillingService extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IMarketBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
		/**
		 * This is the only code handled here; onTransact passes any other code on to Binder.
		 */
		static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service itself when it lives in this process, else a proxy that calls it through the
		 * binder.
		 */
		public static IMarketBillingService asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			// queryLocalInterface gives the object the constructor attached when the binder lives
			// in this process; otherwise it gives null, and calls must go through a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMarketBillingService) {
				return (IMarketBillingService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code != TRANSACTION_sendBillingRequest) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			// A leading int of 0 marks a null Bundle, which matches what Proxy writes.
			Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
			Bundle response = sendBillingRequest(request);
			// The reply starts with the no-exception marker, which Proxy's readException consumes
			// before the result.
			reply.writeNoException();
			if (response != null) {
				reply.writeInt(1);
				response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}

		private static class Proxy implements IMarketBillingService
		{
			private final IBinder remote;

			Proxy(IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return remote;
			}

			@Override
			public Bundle sendBillingRequest(Bundle request) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (request != null) {
						data.writeInt(1);
						request.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flags of 0 make this a two-way call that waits for the reply.
					remote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				} finally {
					// Both parcels are recycled in finally, so they go back to the pool even when
					// transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
