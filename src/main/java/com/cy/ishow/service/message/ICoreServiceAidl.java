/*
 * Defines the binder interface between the app and its core service, with a hand-written stub and
 * proxy. A client gets a proxy from Stub.asInterface. Each proxy method writes the descriptor and
 * arguments into a Parcel, transacts synchronously with a fixed code, then reads any remote
 * exception and the result. The service extends Stub, whose onTransact checks the descriptor,
 * reads the arguments in the same order and calls the real method.
 */
package com.cy.ishow.service.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreServiceAidl extends IInterface {
	public String getLetterItemSerializeList() throws RemoteException;

	public void registerBaseServiceCallback(IBaseServiceCallback cb) throws RemoteException;

	public void unregisterBaseServiceCallback(IBaseServiceCallback cb) throws RemoteException;

	public void setAllMessage(int tag, String serializeString) throws RemoteException;

	abstract class Stub extends Binder implements ICoreServiceAidl {
		/**
		 * Written by every proxy call and checked by enforceInterface, so both sides must use this
		 * exact string.
		 */
		private static final String DESCRIPTOR = "com.cy.ishow.service.message.ICoreServiceAidl";
		/**
		 * Proxy and stub match calls by these values; changing one on only one side routes calls
		 * to the wrong method.
		 */
		static final int TRANSACTION_getLetterItemSerializeList = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_registerBaseServiceCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_unregisterBaseServiceCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setAllMessage = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			// Lets queryLocalInterface find this object, which is how asInterface skips the proxy
			// within one process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. A same-process stub is returned as is; any other binder
		 * is wrapped in a Proxy that marshals calls.
		 */
		public static ICoreServiceAidl asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ICoreServiceAidl) {
				return (ICoreServiceAidl) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_getLetterItemSerializeList:
				// Throws SecurityException when the caller wrote a different descriptor.
				data.enforceInterface(DESCRIPTOR);
				String _result = getLetterItemSerializeList();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			case TRANSACTION_registerBaseServiceCallback:
				data.enforceInterface(DESCRIPTOR);
				// A null binder becomes a null callback, since asInterface returns null for it.
				registerBaseServiceCallback(IBaseServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterBaseServiceCallback:
				data.enforceInterface(DESCRIPTOR);
				unregisterBaseServiceCallback(IBaseServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_setAllMessage:
				data.enforceInterface(DESCRIPTOR);
				// Read in the order the proxy writes them: the int, then the string.
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				setAllMessage(_arg0, _arg1);
				reply.writeNoException();
				return true;
			// Answers the framework's descriptor query without a token check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ICoreServiceAidl {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getLetterItemSerializeList() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call synchronous, so the caller's thread waits for the
					// service to reply.
					mRemote.transact(TRANSACTION_getLetterItemSerializeList, _data, _reply, 0);
					// Rethrows an exception the service wrote with writeException;
					// writeNoException on the stub side lets the call pass.
					_reply.readException();
					return _reply.readString();
				} finally {
					// Parcels come from a pool and go back in finally, even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void registerBaseServiceCallback(IBaseServiceCallback cb) throws RemoteException {
				transactCallback(TRANSACTION_registerBaseServiceCallback, cb);
			}

			public void unregisterBaseServiceCallback(IBaseServiceCallback cb) throws RemoteException {
				transactCallback(TRANSACTION_unregisterBaseServiceCallback, cb);
			}

			private void transactCallback(int code, IBaseServiceCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setAllMessage(int tag, String serializeString) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(tag);
					_data.writeString(serializeString);
					mRemote.transact(TRANSACTION_setAllMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
