/*
 * Carries notices of visitors joining and leaving, and extended visitor events, from a caller to a
 * listener object that may live in another process. The caller gets a Proxy through
 * Stub.asInterface. The Proxy sends each call as a one-way transaction: it writes the arguments
 * with no reply parcel and returns without waiting for the listener. The listener's
 * Stub.onTransact reads the arguments in the same order and calls the method the listener
 * implements. Because no reply exists, it writes neither an exception header nor a result.
 */
package com.baidu.navisdk.remote.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 集成方（访客）加入、离开的通知，由服务回调给导航主应用（oneway）。
 * 与aidl生成的代码相同：Stub在服务方实现，asInterface在调用方取得本地对象或跨进程的Proxy。
 */
public interface BNVistorEventListener extends IInterface {

    /**
     * Through a Proxy this returns without waiting for the listener, so anything the listener
     * throws never reaches the caller.
     */
    void onAddVistor(String packageName, int curVistorCount) throws RemoteException;

    void onRemoveVistor(String packageName, int curVistorCount) throws RemoteException;

    /**
     * event may be null; an int flag ahead of the Bundle tells the receiver whether one follows.
     */
    void onExtendVistorEvent(int from, Bundle event) throws RemoteException;

    public static abstract class Stub extends Binder implements BNVistorEventListener {
        private static final String DESCRIPTOR = "com.baidu.navisdk.remote.aidl.BNVistorEventListener";

        /**
         * Proxy and Stub share these codes; a peer built with other numbers would have its calls
         * run the wrong callback.
         */
        static final int TRANSACTION_onAddVistor = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onRemoveVistor = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onExtendVistorEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BNVistorEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds this object only when the binder is a Stub in the same process; calls then run
            // directly on the caller's thread and are not one-way.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BNVistorEventListener) {
                return (BNVistorEventListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
            case TRANSACTION_onAddVistor: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                int curVistorCount = data.readInt();
                onAddVistor(packageName, curVistorCount);
                // No reply is written, because the Proxy's one-way calls pass no reply parcel.
                return true;
            }
            case TRANSACTION_onRemoveVistor: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                int curVistorCount = data.readInt();
                onRemoveVistor(packageName, curVistorCount);
                return true;
            }
            case TRANSACTION_onExtendVistorEvent: {
                data.enforceInterface(DESCRIPTOR);
                int from = data.readInt();
                // A flag of 0 means the caller passed null and no Bundle body follows.
                Bundle event = (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                onExtendVistorEvent(from, event);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BNVistorEventListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAddVistor(String packageName, int curVistorCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(curVistorCount);
                    // FLAG_ONEWAY makes transact return without waiting for the listener, so reply
                    // is null and nothing is read back.
                    mRemote.transact(Stub.TRANSACTION_onAddVistor, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Only the request parcel is pooled, since a one-way call has no reply.
                    data.recycle();
                }
            }

            @Override
            public void onRemoveVistor(String packageName, int curVistorCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(curVistorCount);
                    mRemote.transact(Stub.TRANSACTION_onRemoveVistor, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onExtendVistorEvent(int from, Bundle event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // from goes first, then the Bundle flag and body; Stub reads them in exactly
                    // this order.
                    data.writeInt(from);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onExtendVistorEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
