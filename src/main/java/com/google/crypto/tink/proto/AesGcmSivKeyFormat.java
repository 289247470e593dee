package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

public final class AesGcmSivKeyFormat extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private AesGcmSivKeyFormat() {
  }

  public static final int VERSION_FIELD_NUMBER = 1;
  private int version_;

  public static final int KEY_SIZE_FIELD_NUMBER = 2;
  private int keySize_;
  public int getKeySize() {
    return keySize_;
  }
  private void setKeySize(int value) {
    
    keySize_ = value;
  }

  public static AesGcmSivKeyFormat parseFrom(
      ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (AesGcmSivKeyFormat) parseFrom(DEFAULT_INSTANCE, data,
        extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AesGcmSivKeyFormat();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "version_",
            "keySize_",
          };
          // Encoded field layout used by the lite runtime's schema.
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002" +
              "\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (AesGcmSivKeyFormat.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final AesGcmSivKeyFormat DEFAULT_INSTANCE;
  static {
    AesGcmSivKeyFormat defaultInstance = new AesGcmSivKeyFormat();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        AesGcmSivKeyFormat.class, defaultInstance);
  }

  private static volatile Parser PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder
      implements MessageLiteOrBuilder {
    // Construct using com.google.crypto.tink.proto.AesGcmSivKeyFormat.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    public Builder setKeySize(int value) {
      copyOnWrite();
      ((AesGcmSivKeyFormat) instance).setKeySize(value);
      return this;
      }

  }

}
