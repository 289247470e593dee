/*
 * Defines a Binder interface for a remote PDF service together with its two halves. Stub is
 * extended by the service: its onTransact decodes each incoming Parcel and calls the matching
 * abstract method. Proxy is handed to clients by asInterface when the binder lives in another
 * process: it encodes each call into a Parcel and sends it with transact. Each method is keyed by
 * a transaction code, and the order in which Proxy writes fields must mirror the order in which
 * Stub reads them. A nullable Parcelable travels as an int flag (1 present, 0 null) followed by
 * the object. A static defaultImpl, shared by all proxies, answers calls whose code the remote
 * side does not handle.
 */
package org.calnolin.render;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import org.calnolin.jni.SizeD;

/**
 * Every method declares RemoteException because a call made through Proxy crosses a process
 * boundary and can fail in transit.
 */
public interface PdfRender2 extends IInterface {
  int closeDocument() throws android.os.RemoteException;
  void deinitLibrary() throws android.os.RemoteException;
  SizeD getPageAttributesFromFilename(String filename, int pageNumber) throws android.os.RemoteException;
  /**
   * Both the descriptor and the filename are sent, and the descriptor may be null; it then travels
   * as a 0 flag with no object after it.
   */
  int getPageCountFromFilename(android.os.ParcelFileDescriptor parcelFileDescriptor, String filename) throws android.os.RemoteException;
  SizeD getPageSize(int pageNumber) throws android.os.RemoteException;
  String getPdfCreator(String filePath) throws android.os.RemoteException;
  String getPdfProducer(String filePath) throws android.os.RemoteException;
  void initLibrary() throws android.os.RemoteException;
  int openDocument(android.os.ParcelFileDescriptor parcelFileDescriptor, String mime) throws android.os.RemoteException;
  void pdfStripToRange(String inputFilename, String outputFilename, String pageRange) throws android.os.RemoteException;
  /**
   * The result is a file descriptor rather than pixel data in the Parcel, and it may come back
   * null.
   */
  android.os.ParcelFileDescriptor renderPageStripe(int left, int top, int renderWidth, int renderHeight, double zoom) throws android.os.RemoteException;

  public static abstract class Stub extends android.os.Binder implements PdfRender2 {
    /**
     * Codes are consecutive from FIRST_CALL_TRANSACTION, which is 1, so initLibrary is 1 and
     * deinitLibrary is 11. Caller and service must agree on every number, or a call is dispatched
     * to the wrong method.
     */
    public static final int TRANSACTION_initLibrary = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_openDocument = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static final int TRANSACTION_getPageCountFromFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static final int TRANSACTION_getPageSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    public static final int TRANSACTION_getPageAttributesFromFilename = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    public static final int TRANSACTION_renderPageStripe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    public static final int TRANSACTION_pdfStripToRange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    public static final int TRANSACTION_getPdfCreator = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    public static final int TRANSACTION_getPdfProducer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    public static final int TRANSACTION_closeDocument = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    public static final int TRANSACTION_deinitLibrary = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);

    /**
     * This token is written at the head of every request and checked by enforceInterface. It is
     * also the key that attachInterface and queryLocalInterface use, so both sides must carry
     * exactly this string.
     */
    private static final String DESCRIPTOR = "org.calnolin.render.IPdfRender";

    public Stub(){
      // Registering under DESCRIPTOR lets queryLocalInterface in the same process return this
      // object itself, so local callers skip Parcel encoding.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the Stub itself when it lives in this process, and otherwise
     * a new Proxy wrapping the binder.
     */
    public static PdfRender2 asInterface(android.os.IBinder obj) {
      if (obj == null) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

      // Same-process case: the binder is the service object, so methods run directly on the
      // calling thread.
      if (iin != null && iin instanceof PdfRender2) {
        return (PdfRender2) iin;
      }

      // Cross-process case: each call on the Proxy becomes a transact on obj.
      return new Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          // Answers the system's descriptor query, which getInterfaceDescriptor on the caller's
          // side relies on.
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_initLibrary: {
          // Reads the token the Proxy wrote first and throws SecurityException if it differs from
          // DESCRIPTOR; every case below starts with this step.
          data.enforceInterface(DESCRIPTOR);
          this.initLibrary();
          // Written before any result so that readException on the Proxy side finds a clean status
          // before reading the return value.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_openDocument: {
          data.enforceInterface(DESCRIPTOR);

          android.os.ParcelFileDescriptor _arg0;
          // A 1 flag means a ParcelFileDescriptor follows; a 0 flag means the caller passed null
          // and nothing follows.
          if (0 != data.readInt()) {
            _arg0 = android.os.ParcelFileDescriptor.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }

          final String _arg1;
          _arg1 = data.readString();

          final int _result = this.openDocument(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPageCountFromFilename: {
          data.enforceInterface(DESCRIPTOR);

          android.os.ParcelFileDescriptor _arg0;
          if (0 != data.readInt()) {
            _arg0 = android.os.ParcelFileDescriptor.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }

          final String _arg1;
          _arg1 = data.readString();

          final int _result = this.getPageCountFromFilename(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPageSize: {
          data.enforceInterface(DESCRIPTOR);

          final int _arg0;
          _arg0 = data.readInt();

          // A null SizeD is legal here and is encoded as a 0 flag below.
          final SizeD _result = this.getPageSize(_arg0);
          reply.writeNoException();

          if (_result != null) {
            reply.writeInt(1);
            // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return value.
            _result.writeToParcel(reply, 1);
          } else {
            reply.writeInt(0);
          }

          return true;
        }
        case TRANSACTION_getPageAttributesFromFilename: {
          data.enforceInterface(DESCRIPTOR);

          final String _arg0;
          _arg0 = data.readString();

          final int _arg1;
          _arg1 = data.readInt();

          final SizeD _result = this.getPageAttributesFromFilename(_arg0, _arg1);
          reply.writeNoException();

          if (_result != null) {
            reply.writeInt(1);
            _result.writeToParcel(reply, 1);
          } else {
            reply.writeInt(0);
          }

          return true;
        }
        case TRANSACTION_renderPageStripe: {
          data.enforceInterface(DESCRIPTOR);

          // The read order left, top, width, height, zoom must match the order in which
          // Proxy.renderPageStripe writes them; swapping two int reads would silently exchange the
          // values.
          final int _arg0;
          _arg0 = data.readInt();

          final int _arg1;
          _arg1 = data.readInt();

          final int _arg2;
          _arg2 = data.readInt();

          final int _arg3;
          _arg3 = data.readInt();

          final double _arg4;
          _arg4 = data.readDouble();

          final android.os.ParcelFileDescriptor _result = this.renderPageStripe(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();

          if (_result != null) {
            reply.writeInt(1);
            // With PARCELABLE_WRITE_RETURN_VALUE, ParcelFileDescriptor closes the service's copy
            // after writing it, so the service gives up that descriptor and the caller receives
            // its own.
            _result.writeToParcel(reply, 1);
          } else {
            reply.writeInt(0);
          }

          return true;
        }
        case TRANSACTION_pdfStripToRange: {
          data.enforceInterface(DESCRIPTOR);

          final String _arg0;
          _arg0 = data.readString();

          final String _arg1;
          _arg1 = data.readString();

          final String _arg2;
          _arg2 = data.readString();

          this.pdfStripToRange(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getPdfCreator: {
          data.enforceInterface(DESCRIPTOR);

          final String _arg0;
          _arg0 = data.readString();

          final String _result = this.getPdfCreator(_arg0);
          reply.writeNoException();
          // writeString accepts null, and the Proxy's readString then yields null.
          reply.writeString(_result);

          return true;
        }
        case TRANSACTION_getPdfProducer: {
          data.enforceInterface(DESCRIPTOR);

          final String _arg0;
          _arg0 = data.readString();

          final String _result = this.getPdfProducer(_arg0);
          reply.writeNoException();
          reply.writeString(_result);

          return true;
        }
        case TRANSACTION_closeDocument: {
          data.enforceInterface(DESCRIPTOR);
          final int _result = this.closeDocument();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_deinitLibrary: {
          data.enforceInterface(DESCRIPTOR);
          // No reply is written because the Proxy sends this call one-way with no reply Parcel,
          // and the caller does not wait for it to finish.
          this.deinitLibrary();

          return true;
        }
      }

      // Unrecognised codes reach the base class, which returns false for them.
      return super.onTransact(code, data, reply, flags);
    }

    public static class Proxy implements PdfRender2 {
      /**
       * The binder of the service object; every call goes through its transact.
       */
      public android.os.IBinder remote;

      public Proxy(android.os.IBinder mRemote) {
          this.remote = mRemote;
      }

      @Override
      public android.os.IBinder asBinder() {
          return remote;
      }

      @Override
      public void initLibrary() throws android.os.RemoteException {
        // Parcels come from a pool and are returned in the finally block on every path, including
        // when transact or readException throws.
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          // Flags 0 make this a blocking call that waits for the reply. The status is false when
          // the remote side did not handle the code.
          final boolean _status = remote.transact(TRANSACTION_initLibrary, data, reply, 0);

          // Falls back to the process-wide defaultImpl only when the remote did not handle the
          // code and a fallback has been set.
          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().initLibrary();
            return;
          }

          // Rethrows on this side any exception the service wrote into the reply; otherwise
          // reading continues past the status.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Static and therefore shared by every Proxy in the process; it is set only through
       * Stub.setDefaultImpl.
       */
      public static PdfRender2 defaultImpl;

      @Override
      public int openDocument(android.os.ParcelFileDescriptor parcelFileDescriptor, String mime) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (parcelFileDescriptor != null) {
            data.writeInt(1);
            // Flags 0 leave the caller's descriptor open, so closing it is still the caller's job
            // after the call.
            parcelFileDescriptor.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          data.writeString(mime);

          final boolean _status = remote.transact(TRANSACTION_openDocument, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            // The fallback receives the original arguments, not the Parcel.
            final int result = Stub.getDefaultImpl().openDocument(parcelFileDescriptor, mime);

            return result;
          }

          reply.readException();
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getPageCountFromFilename(android.os.ParcelFileDescriptor parcelFileDescriptor, String filename) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          if (parcelFileDescriptor != null) {
            data.writeInt(1);
            parcelFileDescriptor.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }

          data.writeString(filename);

          final boolean _status = remote.transact(TRANSACTION_getPageCountFromFilename, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            final int result = Stub.getDefaultImpl().getPageCountFromFilename(parcelFileDescriptor, filename);

            return result;
          }

          reply.readException();
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public SizeD getPageSize(int pageNumber) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The page number goes as a plain int; this Proxy applies no range check to it.
          data.writeInt(pageNumber);

          final boolean _status = remote.transact(TRANSACTION_getPageSize, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            final SizeD result = Stub.getDefaultImpl().getPageSize(pageNumber);
            return result;
          }

          reply.readException();

          final SizeD _result;
          // A 0 flag means the service returned null, and null is passed on to the caller.
          if (0 != reply.readInt()) {
            _result = SizeD.CREATOR.createFromParcel(reply);
          } else {
            _result = null;
          }

          return _result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public SizeD getPageAttributesFromFilename(String filename, int pageNumber) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          data.writeString(filename);
          data.writeInt(pageNumber);

          final boolean _status = remote.transact(TRANSACTION_getPageAttributesFromFilename, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            final SizeD result = Stub.getDefaultImpl().getPageAttributesFromFilename(filename, pageNumber);

            return result;
          }

          reply.readException();

          final SizeD _result;
          if (0 != reply.readInt()) {
            _result = SizeD.CREATOR.createFromParcel(reply);
          } else {
            _result = null;
          }

          return _result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public android.os.ParcelFileDescriptor renderPageStripe(int left, int top, int renderWidth, int renderHeight, double zoom) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          data.writeInt(left);
          data.writeInt(top);
          data.writeInt(renderWidth);
          data.writeInt(renderHeight);
          // Zoom is a double, so it must be read back with readDouble on the service side, not
          // readInt.
          data.writeDouble(zoom);

          final boolean _status = remote.transact(TRANSACTION_renderPageStripe, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            final android.os.ParcelFileDescriptor result = Stub.getDefaultImpl().renderPageStripe(left, top, renderWidth, renderHeight, zoom);

            return result;
          }

          reply.readException();

          final android.os.ParcelFileDescriptor _result;
          if (0 != reply.readInt()) {
            // The descriptor received here is a new one owned by the caller, who must close it
            // when done.
            _result = android.os.ParcelFileDescriptor.CREATOR.createFromParcel(reply);
          } else {
            _result = null;
          }

          return _result;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void pdfStripToRange(String inputFilename, String outputFilename, String pageRange) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          data.writeString(inputFilename);
          data.writeString(outputFilename);
          // All three strings are sent as given, null included; the Proxy does not check the
          // format of pageRange.
          data.writeString(pageRange);

          final boolean _status = remote.transact(TRANSACTION_pdfStripToRange, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().pdfStripToRange(inputFilename, outputFilename, pageRange);
            return;
          }

          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }


      @Override
      public String getPdfCreator(String filePath) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(filePath);

          final boolean _status = remote.transact(TRANSACTION_getPdfCreator, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            final String result = Stub.getDefaultImpl().getPdfCreator(filePath);

            return result;
          }

          reply.readException();
          // Returns null if the service returned null.
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getPdfProducer(String filePath) throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(filePath);

          final boolean _status = remote.transact(TRANSACTION_getPdfProducer, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            final String result = Stub.getDefaultImpl().getPdfProducer(filePath);

            return result;
          }

          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int closeDocument() throws android.os.RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          final boolean _status = remote.transact(TRANSACTION_closeDocument, data, reply, 0);

          if (!_status && Stub.getDefaultImpl() != null) {
            final int result = Stub.getDefaultImpl().closeDocument();

            return result;
          }

          reply.readException();
          // The int written by the service after writeNoException; this Proxy gives it no meaning
          // of its own.
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void deinitLibrary() throws android.os.RemoteException {
        // Only a request Parcel is needed, because a one-way call has no reply.
        final Parcel data = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          // FLAG_ONEWAY returns as soon as the request is queued. A failure inside the service
          // never reaches this caller, so the call cannot report whether cleanup succeeded.
          final boolean _status = remote.transact(TRANSACTION_deinitLibrary, data, null, IBinder.FLAG_ONEWAY);

          if (!_status && Stub.getDefaultImpl() != null) {
            // Unlike the other methods, nothing is read afterwards, so the method simply ends
            // after the fallback.
            Stub.getDefaultImpl().deinitLibrary();
          }
        } finally {
          data.recycle();
        }
      }
    }

    public static PdfRender2 getDefaultImpl() {
      // Returns null until setDefaultImpl has stored a non-null implementation.
      return Proxy.defaultImpl;
    }

    /**
     * Stores the fallback at most once. A second call after a non-null value was stored throws
     * IllegalStateException. Passing null returns false and leaves the slot empty, so a later
     * non-null call still succeeds.
     */
    public static boolean setDefaultImpl(PdfRender2 impl) {
      if (Proxy.defaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }

      if (impl != null) {
        Proxy.defaultImpl = impl;
        return true;
      }

      return false;
    }
  }
}
