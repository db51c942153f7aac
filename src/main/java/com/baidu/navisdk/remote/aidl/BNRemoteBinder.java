/*
 * Defines the calls a client makes on the navigation event service, plus the Binder plumbing that
 * carries those calls between processes. A client passes the service's IBinder to
 * Stub.asInterface. It gets back the service object itself when both share a process, and
 * otherwise a Proxy that packs each call's arguments into a Parcel under a transaction code. On
 * the service side, Stub.onTransact matches that code, unpacks the arguments in the same order,
 * calls the abstract method the service implements and packs the result. Listener arguments travel
 * as binders and are turned back into BNEventListener or BNVistorEventListener objects on arrival.
 */
package com.baidu.navisdk.remote.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 导航事件分发服务（BNRemoteService）的接口。
 * 与aidl生成的代码相同：Stub在服务方实现，asInterface在调用方取得本地对象或跨进程的Proxy。
 */
public interface BNRemoteBinder extends IInterface {

    /**
     * Through a Proxy this blocks the caller until the service has handled it; a null listener is
     * sent as a null binder and arrives at the service as null.
     */
    void setBNEventListener(String session, BNEventListener listener) throws RemoteException;

    void removeBNEventListener(String session, BNEventListener listener) throws RemoteException;

    String createSession(String packageName, String appKey) throws RemoteException;

    /**
     * Through a Proxy, a null result from the service comes back as null, and a listener held in
     * another process arrives as a BNEventListener proxy.
     */
    BNEventListener getBNEventListener(String session) throws RemoteException;

    void setVistorEventListener(String session, BNVistorEventListener listener) throws RemoteException;

    int getServiceVersionCode() throws RemoteException;

    /**
     * Either Bundle may be null; each is sent behind an int flag so the receiver knows whether a
     * Bundle body follows.
     */
    Bundle extendData(String session, Bundle bundle) throws RemoteException;

    int getCurVistorCount(String session) throws RemoteException;

    public static abstract class Stub extends Binder implements BNRemoteBinder {
        /**
         * Identifies this interface on both ends: the Proxy writes it as the token before each
         * call's arguments, enforceInterface checks it, queryLocalInterface looks the local object
         * up by it, and INTERFACE_TRANSACTION answers with it, so it must match exactly in every
         * process.
         */
        private static final String DESCRIPTOR = "com.baidu.navisdk.remote.aidl.BNRemoteBinder";

        /**
         * Stub and Proxy share these codes, so the order here fixes the wire numbers, e.g.
         * FIRST_CALL_TRANSACTION + 2 means createSession; a peer process built with other numbers
         * would have its calls run the wrong method.
         */
        static final int TRANSACTION_setBNEventListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeBNEventListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_createSession = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getBNEventListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setVistorEventListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getServiceVersionCode = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_extendData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurVistorCount = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface, called in the same
            // process, hands back this object instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static BNRemoteBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when obj is a Stub living in this process; a binder from another
            // process yields null here, so the call falls through to a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BNRemoteBinder) {
                return (BNRemoteBinder) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query, which carries no interface token to check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
            case TRANSACTION_setBNEventListener: {
                // Throws SecurityException when the caller's token is not DESCRIPTOR, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                String session = data.readString();
                // Turns the received binder back into a listener: the caller's own object when it
                // lives in this process, otherwise a Proxy; a null binder gives null.
                BNEventListener listener = BNEventListener.Stub.asInterface(data.readStrongBinder());
                setBNEventListener(session, listener);
                // The no-exception header must come before any result, since the Proxy calls
                // readException before it reads the result.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_removeBNEventListener: {
                data.enforceInterface(DESCRIPTOR);
                String session = data.readString();
                BNEventListener listener = BNEventListener.Stub.asInterface(data.readStrongBinder());
                removeBNEventListener(session, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_createSession: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                String appKey = data.readString();
                String result = createSession(packageName, appKey);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_getBNEventListener: {
                data.enforceInterface(DESCRIPTOR);
                String session = data.readString();
                BNEventListener result = getBNEventListener(session);
                reply.writeNoException();
                // A null listener is sent as a null binder, which the Proxy's asInterface turns
                // back into null.
                reply.writeStrongBinder(result != null ? result.asBinder() : null);
                return true;
            }
            case TRANSACTION_setVistorEventListener: {
                data.enforceInterface(DESCRIPTOR);
                String session = data.readString();
                BNVistorEventListener listener = BNVistorEventListener.Stub.asInterface(data.readStrongBinder());
                setVistorEventListener(session, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getServiceVersionCode: {
                data.enforceInterface(DESCRIPTOR);
                int result = getServiceVersionCode();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_extendData: {
                data.enforceInterface(DESCRIPTOR);
                String session = data.readString();
                // Reads the presence flag the Proxy wrote: 0 means the caller passed null and no
                // Bundle follows; otherwise the Bundle is unparcelled from the bytes that come
                // next.
                Bundle bundle = (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                Bundle result = extendData(session, bundle);
                reply.writeNoException();
                // Mirrors the request encoding; a null result becomes the single int 0 after the
                // header.
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getCurVistorCount: {
                data.enforceInterface(DESCRIPTOR);
                String session = data.readString();
                int result = getCurVistorCount(session);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            default:
                // Codes not listed here go to Binder, which handles the framework's own codes and
                // returns false for unknown ones.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stands in for a service in another process: each method writes the token and arguments
         * into a pooled Parcel, sends it with the method's code using flags 0, and blocks until
         * the reply arrives.
         */
        private static class Proxy implements BNRemoteBinder {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so writing a Proxy into a Parcel or passing it to
                // asInterface refers to the same service object.
                return mRemote;
            }

            @Override
            public void setBNEventListener(String session, BNEventListener listener) throws RemoteException {
                // Both parcels come from the pool and go back in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(session);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setBNEventListener, data, reply, 0);
                    // Rethrows an exception the service reported in the reply; otherwise it
                    // consumes the header written by writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeBNEventListener(String session, BNEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(session);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_removeBNEventListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String createSession(String packageName, String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(appKey);
                    mRemote.transact(Stub.TRANSACTION_createSession, data, reply, 0);
                    reply.readException();
                    // The result is read inside try, before finally recycles reply.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BNEventListener getBNEventListener(String session) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(session);
                    mRemote.transact(Stub.TRANSACTION_getBNEventListener, data, reply, 0);
                    reply.readException();
                    return BNEventListener.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVistorEventListener(String session, BNVistorEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(session);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setVistorEventListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getServiceVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServiceVersionCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle extendData(String session, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(session);
                    // Writes the presence flag that Stub reads ahead of the Bundle body; when
                    // bundle is null, only 0 goes out.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_extendData, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurVistorCount(String session) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(session);
                    mRemote.transact(Stub.TRANSACTION_getCurVistorCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
