/*
 * Defines a two-call Binder interface for handing analytics events across processes, split into
 * caller and callee halves. Callers get an IAnalytics from Stub.asInterface. In the same process
 * it returns the local object; otherwise it returns a Proxy that writes arguments into a Parcel
 * and transacts with the remote binder. The service side extends Stub, whose onTransact reads the
 * Parcel back in the same order and calls the implementation. A process-wide default
 * implementation, which can be set once, takes calls whose transaction is reported unhandled, and
 * Default supplies empty methods for that role.
 */
package com.tortemex.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IAnalytics extends IInterface {

    /**
     * Each Proxy call writes this as its interface token and onTransact checks it with
     * enforceInterface, so both ends must use this exact string; it is also the reply to
     * INTERFACE_TRANSACTION.
     */
    String DESCRIPTOR = "com.tortemex.analytics.IAnalytics";

    void pushEvent() throws RemoteException;

    void event(String type, String eid, String label, String refer, String itag, Map params, Map customParams) throws RemoteException;

    abstract class Stub extends Binder implements IAnalytics {

        /**
         * Offsetting from FIRST_CALL_TRANSACTION keeps both codes in the range Binder sets aside
         * for user calls; pushEvent uses that value and event uses the next one.
         */
        static final int TRANSACTION_pushEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_event = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it and same-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAnalytics asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IAnalytics) {
                    return (IAnalytics) iInterface;
                } else {
                    return new Proxy(binder);
                }
            }
        }

        public static IAnalytics getDefaultImpl() {
            return IAnalytics.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Stores at most one implementation per process: a null argument returns false and stores
         * nothing, and a call made after one has been stored throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IAnalytics impl) {
            if (IAnalytics.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IAnalytics.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_pushEvent:
                    data.enforceInterface(DESCRIPTOR);
                    this.pushEvent();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_event:
                    data.enforceInterface(DESCRIPTOR);
                    // Values are read in exactly the order Proxy.event writes them, because the
                    // Parcel carries no names; adding or reordering a parameter means changing
                    // both sides together.
                    String type = data.readString();
                    String id = data.readString();
                    String sessionId = data.readString();
                    String pageId = data.readString();
                    String itag = data.readString();
                    // This class's loader resolves the classes of any Parcelable or Serializable
                    // values inside the two maps.
                    ClassLoader classLoader = this.getClass().getClassLoader();
                    Map params = data.readHashMap(classLoader);
                    Map customParams = data.readHashMap(classLoader);
                    this.event(type, id, sessionId, pageId, itag, params, customParams);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAnalytics {

            public static IAnalytics sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            // Implements IInterface
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void pushEvent() throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // If transact reports the call unhandled and a default implementation is set,
                    // the call runs on it locally and no reply is read; otherwise readException
                    // rethrows any exception the remote side wrote.
                    if (!mRemote.transact(IAnalytics.Stub.TRANSACTION_pushEvent, _data, _reply, 0) && IAnalytics.Stub.getDefaultImpl() != null) {
                        IAnalytics.Stub.getDefaultImpl().pushEvent();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    // Both Parcels come from the pool through obtain and go back in finally, even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void event(String type, String id, String sessionId, String pageId, String itag, Map params,
                              Map customParams) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(id);
                    _data.writeString(sessionId);
                    _data.writeString(pageId);
                    _data.writeString(itag);
                    // A null map is written as a null marker, and readHashMap on the receiving
                    // side returns null for it.
                    _data.writeMap(params);
                    _data.writeMap(customParams);
                    if (!mRemote.transact(IAnalytics.Stub.TRANSACTION_event, _data, _reply, 0) && IAnalytics.Stub
                            .getDefaultImpl() != null) {
                        IAnalytics.Stub.getDefaultImpl().event(type, id, sessionId, pageId, itag, params, customParams);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Empty implementation suitable for setDefaultImpl: both calls do nothing, and asBinder
     * returns null because no binder backs it.
     */
    class Default implements IAnalytics {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void event(String type, String id, String sessionId, String pageId, String itag, Map params,
                          Map customParams) throws RemoteException {
        }

        @Override
        public void pushEvent() throws RemoteException {
        }
    }

}
