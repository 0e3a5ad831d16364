/*
 * Defines a Binder callback interface with one method that delivers an int tag and a string across
 * processes. Stub is the receiving side. Its constructor registers it under DESCRIPTOR, and
 * onTransact turns code TRANSACTION_onCallback back into an onCallback call. asInterface returns
 * the local object when the binder lives in this process. Otherwise it returns a Proxy that writes
 * the same two fields into a Parcel and sends them one-way.
 */
package com.cy.ishow.service.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBaseServiceCallback extends IInterface {
	public void onCallback(int tag, String serializableString) throws RemoteException;

	abstract class Stub extends Binder implements IBaseServiceCallback {
		private static final String DESCRIPTOR = "com.cy.ishow.service.message.IBaseServiceCallback";
		static final int TRANSACTION_onCallback = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBaseServiceCallback asInterface(IBinder obj) {
			IBaseServiceCallback callback;
			if (obj == null) {
				callback = null;
			} else {
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				// queryLocalInterface gives a non-null result only for a binder in this process,
				// so a remote binder is wrapped and every call goes through transact.
				if (iin == null || !(iin instanceof IBaseServiceCallback)) {
					callback = new Proxy(obj);
				} else {
					callback = (IBaseServiceCallback) iin;
				}
			}
			return callback;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean handled = true;
			switch(code) {
			case TRANSACTION_onCallback:
				// The token check must come first, and the fields must be read in the order the
				// Proxy wrote them: the int, then the string.
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				onCallback(_arg0, _arg1);
				break;
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			default:
				handled = super.onTransact(code, data, reply, flags);
				break;
			}
			return handled;
		}

		private static class Proxy implements IBaseServiceCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return IBaseServiceCallback.Stub.DESCRIPTOR;
			}

			public void onCallback(int tag, String serializableString) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IBaseServiceCallback.Stub.DESCRIPTOR);
					_data.writeInt(tag);
					_data.writeString(serializableString);
					// With FLAG_ONEWAY and a null reply Parcel, transact returns without waiting
					// for the remote onCallback to run.
					mRemote.transact(IBaseServiceCallback.Stub.TRANSACTION_onCallback, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}

			}
		}
	}
}
