/*
 * Defines a Binder callback interface that carries navigation events to another process: camera
 * and speed-limit data, GPS fixes, service areas, maneuvers, remaining distance and time, road
 * names, navigation and cruise start and end, yawing and rerouting, GPS lost and normal, and a
 * generic event with a Bundle. The sending side wraps an IBinder with Stub.asInterface and calls
 * the methods; Proxy writes the interface token and the arguments into a Parcel and sends it as a
 * one-way transaction. The receiving side subclasses Stub and implements the methods; Binder hands
 * each incoming call to onTransact, which checks the token, reads the arguments and dispatches.
 * Both sides must agree on the descriptor, each transaction code and the order of arguments in the
 * parcel.
 */
package com.baidu.navisdk.remote.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 导航事件的监听，由导航方回调给集成方（oneway）。
 * 与aidl生成的代码相同：Stub在服务方实现，asInterface在调用方取得本地对象或跨进程的Proxy。
 */
public interface BNEventListener extends IInterface {

    /**
     * Sent as three ints in this order; the receiver reads them back in the same order, so
     * reordering the parameters on one side only would silently swap values.
     */
    void onAssistantChanged(int cameraType, int limitedSpeed, int cameraDis) throws RemoteException;

    /**
     * Speed is written as an int and the coordinates as two doubles, so the coordinates cross the
     * process boundary at full double precision.
     */
    void onGpsChanged(int speed, double latitude, double longitude) throws RemoteException;

    /**
     * The name may be null: Parcel.writeString accepts null and readString returns null for it.
     */
    void onServiceAreaChanged(String serviceAreaName, int distance) throws RemoteException;

    void onManeuverChanged(String maneuverName, int distance) throws RemoteException;

    void onRemainInfoChanged(int remainDistance, int remainTime) throws RemoteException;

    void onCurrentRoadNameChanged(String currentRoadName) throws RemoteException;

    void onNextRoadNameChanged(String nextRoadName) throws RemoteException;

    /**
     * This and the other argument-less events carry only the interface token in the parcel.
     */
    void onNaviStart() throws RemoteException;

    void onNaviEnd() throws RemoteException;

    void onCruiseStart() throws RemoteException;

    void onCruiseEnd() throws RemoteException;

    void onRoutePlanYawing() throws RemoteException;

    void onReRoutePlanComplete() throws RemoteException;

    void onGPSLost() throws RemoteException;

    void onGPSNormal() throws RemoteException;

    /**
     * The only event with an optional object argument; a null Bundle is allowed and is encoded as
     * a 0 flag with no Bundle data following.
     */
    void onExtendEvent(int eventType, Bundle bundle) throws RemoteException;

    /**
     * Base class for the receiving side: implement the event methods in a subclass and hand out
     * the subclass as an IBinder.
     */
    public static abstract class Stub extends Binder implements BNEventListener {
        /**
         * Written first into every outgoing parcel and checked by enforceInterface on arrival; it
         * is also the key used by attachInterface and queryLocalInterface, so both processes must
         * use exactly this string.
         */
        private static final String DESCRIPTOR = "com.baidu.navisdk.remote.aidl.BNEventListener";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, so each method's position in this
         * list is its identity on the wire; for example onGPSNormal is FIRST_CALL_TRANSACTION +
         * 14. Inserting a method in the middle shifts every later code and breaks a peer built
         * with the old numbering, so new events belong at the end.
         */
        static final int TRANSACTION_onAssistantChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGpsChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onServiceAreaChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onManeuverChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onRemainInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onCurrentRoadNameChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onNextRoadNameChanged = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onNaviStart = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onNaviEnd = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onCruiseStart = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onCruiseEnd = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onRoutePlanYawing = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onReRoutePlanComplete = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onGPSLost = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onGPSNormal = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onExtendEvent = IBinder.FIRST_CALL_TRANSACTION + 15;

        public Stub() {
            // Registers this object under DESCRIPTOR so that a caller in the same process gets it
            // back from queryLocalInterface instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * and otherwise a Proxy. In the local case the calls are plain method calls that run on
         * the caller's thread, not one-way transactions.
         */
        public static BNEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BNEventListener) {
                return (BNEventListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own Binder, so handing out asBinder() hands out this object.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with the descriptor before any method code
            // is examined.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
            case TRANSACTION_onAssistantChanged: {
                // Throws SecurityException when the parcel's token is not this descriptor, so a
                // parcel meant for another interface never reaches the event methods.
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the Proxy's write order exactly: int, int, int here.
                int cameraType = data.readInt();
                int limitedSpeed = data.readInt();
                int cameraDis = data.readInt();
                // Nothing is written to reply; the Proxy sends with FLAG_ONEWAY and a null reply,
                // so there is no result to return.
                onAssistantChanged(cameraType, limitedSpeed, cameraDis);
                return true;
            }
            case TRANSACTION_onGpsChanged: {
                data.enforceInterface(DESCRIPTOR);
                int speed = data.readInt();
                // Doubles are read with readDouble to match writeDouble in the Proxy; reading them
                // as ints would misalign every later field.
                double latitude = data.readDouble();
                double longitude = data.readDouble();
                onGpsChanged(speed, latitude, longitude);
                return true;
            }
            case TRANSACTION_onServiceAreaChanged: {
                data.enforceInterface(DESCRIPTOR);
                String serviceAreaName = data.readString();
                int distance = data.readInt();
                onServiceAreaChanged(serviceAreaName, distance);
                return true;
            }
            case TRANSACTION_onManeuverChanged: {
                data.enforceInterface(DESCRIPTOR);
                String maneuverName = data.readString();
                int distance = data.readInt();
                onManeuverChanged(maneuverName, distance);
                return true;
            }
            case TRANSACTION_onRemainInfoChanged: {
                data.enforceInterface(DESCRIPTOR);
                int remainDistance = data.readInt();
                int remainTime = data.readInt();
                onRemainInfoChanged(remainDistance, remainTime);
                return true;
            }
            case TRANSACTION_onCurrentRoadNameChanged: {
                data.enforceInterface(DESCRIPTOR);
                String currentRoadName = data.readString();
                onCurrentRoadNameChanged(currentRoadName);
                return true;
            }
            case TRANSACTION_onNextRoadNameChanged: {
                data.enforceInterface(DESCRIPTOR);
                String nextRoadName = data.readString();
                onNextRoadNameChanged(nextRoadName);
                return true;
            }
            case TRANSACTION_onNaviStart: {
                data.enforceInterface(DESCRIPTOR);
                onNaviStart();
                return true;
            }
            case TRANSACTION_onNaviEnd: {
                data.enforceInterface(DESCRIPTOR);
                onNaviEnd();
                return true;
            }
            case TRANSACTION_onCruiseStart: {
                data.enforceInterface(DESCRIPTOR);
                onCruiseStart();
                return true;
            }
            case TRANSACTION_onCruiseEnd: {
                data.enforceInterface(DESCRIPTOR);
                onCruiseEnd();
                return true;
            }
            case TRANSACTION_onRoutePlanYawing: {
                data.enforceInterface(DESCRIPTOR);
                onRoutePlanYawing();
                return true;
            }
            case TRANSACTION_onReRoutePlanComplete: {
                data.enforceInterface(DESCRIPTOR);
                onReRoutePlanComplete();
                return true;
            }
            case TRANSACTION_onGPSLost: {
                data.enforceInterface(DESCRIPTOR);
                onGPSLost();
                return true;
            }
            case TRANSACTION_onGPSNormal: {
                data.enforceInterface(DESCRIPTOR);
                onGPSNormal();
                return true;
            }
            case TRANSACTION_onExtendEvent: {
                data.enforceInterface(DESCRIPTOR);
                int eventType = data.readInt();
                // A nonzero int means a Bundle follows and is rebuilt with Bundle.CREATOR; 0 means
                // the sender passed null.
                Bundle bundle = (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                onExtendEvent(eventType, bundle);
                return true;
            }
            default:
                // Codes not listed here go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side for a binder in another process: each method packs its arguments and fires
         * a one-way transaction.
         */
        private static class Proxy implements BNEventListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so the proxy can be passed on or compared by its
                // binder.
                return mRemote;
            }

            @Override
            public void onAssistantChanged(int cameraType, int limitedSpeed, int cameraDis) throws RemoteException {
                // The parcel comes from the framework's pool; recycling it in finally returns it
                // even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cameraType);
                    data.writeInt(limitedSpeed);
                    data.writeInt(cameraDis);
                    // FLAG_ONEWAY makes transact return without waiting for the listener to run,
                    // and the null reply matches the receiving side, which writes nothing back. A
                    // RemoteException such as a dead binder can still surface here.
                    mRemote.transact(Stub.TRANSACTION_onAssistantChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGpsChanged(int speed, double latitude, double longitude) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(speed);
                    data.writeDouble(latitude);
                    data.writeDouble(longitude);
                    // Same token-then-arguments pattern as above; the order int, double, double
                    // must match the reads in onTransact.
                    mRemote.transact(Stub.TRANSACTION_onGpsChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onServiceAreaChanged(String serviceAreaName, int distance) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string is written before the distance, matching readString then readInt
                    // on the receiving side.
                    data.writeString(serviceAreaName);
                    data.writeInt(distance);
                    mRemote.transact(Stub.TRANSACTION_onServiceAreaChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onManeuverChanged(String maneuverName, int distance) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(maneuverName);
                    data.writeInt(distance);
                    mRemote.transact(Stub.TRANSACTION_onManeuverChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRemainInfoChanged(int remainDistance, int remainTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(remainDistance);
                    data.writeInt(remainTime);
                    mRemote.transact(Stub.TRANSACTION_onRemainInfoChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCurrentRoadNameChanged(String currentRoadName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(currentRoadName);
                    mRemote.transact(Stub.TRANSACTION_onCurrentRoadNameChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNextRoadNameChanged(String nextRoadName) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nextRoadName);
                    mRemote.transact(Stub.TRANSACTION_onNextRoadNameChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNaviStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; enforceInterface on the other side still
                    // needs it.
                    mRemote.transact(Stub.TRANSACTION_onNaviStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNaviEnd() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onNaviEnd, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCruiseStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCruiseStart, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCruiseEnd() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCruiseEnd, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRoutePlanYawing() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRoutePlanYawing, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onReRoutePlanComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onReRoutePlanComplete, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGPSLost() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onGPSLost, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGPSNormal() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onGPSNormal, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onExtendEvent(int eventType, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    // The presence flag lets the receiver tell a null Bundle from an empty one: 1
                    // is followed by the Bundle's own parcel data, 0 by nothing.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onExtendEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
